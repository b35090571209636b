/*
 * Base for mail bodies rendered with Thymeleaf. parseTemplate reads an HTML resource named after
 * the concrete subclass and processes its text as an HTML template. The template's model exposes
 * the template object itself under the name "model". Subclasses add fields for the template to
 * read, and they may override the model or the resolver.
 */
package de.meldalio.ei.foundation.utilities.mail;

import de.meldalio.ei.foundation.utilities.Util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.thymeleaf.TemplateEngine;
import org.thymeleaf.context.Context;
import org.thymeleaf.templatemode.TemplateMode;
import org.thymeleaf.templateresolver.ITemplateResolver;
import org.thymeleaf.templateresolver.StringTemplateResolver;

/**
 * Mail template base class, renders the html resource named after the class
 */
public abstract class AbstractMailTemplate
{
   /**
    * One engine per template object; its resolver is set on the first parseTemplate call.
    */
   protected TemplateEngine templateEngine = new TemplateEngine();

   /**
    * Parse template
    * 
    * @return template
    */
   public String parseTemplate()
   {
      Context context = new Context(Locale.ENGLISH, getModel());

      // The resolver is set only before the engine's first use; after processing, the engine is
      // initialized and keeps that resolver.
      if (!templateEngine.isInitialized())
      {
         templateEngine.setTemplateResolver(getTemplateResolver());
      }
      String template = getTemplate();
      return templateEngine.process(template, context);
   }

   /**
    * Get template file
    * 
    * @return template
    */
   protected String getTemplate()
   {
      InputStream is = null;
      try
      {
         is = this.getClass().getResourceAsStream(this.getClass().getSimpleName() + ".html");

         return Util.readString(is);
      }
      catch (Exception e)
      {
         throw new RuntimeException("can't get template", e);
      }
      finally
      {
         Util.closeStream(is);
      }
   }

   protected Map<String, Object> getModel()
   {
      Map<String, Object> model = new HashMap<>();
      // Templates reach the subclass's properties through this single variable, for example
      // ${model.subject} when such a getter exists.
      model.put("model", this);
      return model;
   }

   protected ITemplateResolver getTemplateResolver()
   {
      // A string resolver treats the name given to process as the template text itself, which is
      // why parseTemplate passes the file content rather than a path.
      StringTemplateResolver templateResolver = new StringTemplateResolver();
      templateResolver.setTemplateMode(TemplateMode.HTML);
      return templateResolver;
   }
}
