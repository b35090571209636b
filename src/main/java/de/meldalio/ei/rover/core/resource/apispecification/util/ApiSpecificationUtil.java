/*
 * Builds ApiSpecification resources from OpenAPI files on disk. It parses a file with
 * ApiSpecificationParser, maps the result onto the resource's metadata and spec, and can write the
 * resource out as YAML. It also offers helpers that turn a base path into a resource name, map
 * category text onto the Category enum, and check whether an Api has subscriptions or exposures.
 */
package de.meldalio.ei.rover.core.resource.apispecification.util;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;
import de.meldalio.ei.organization.api.foundation.Category;
import de.meldalio.ei.rover.api.resource.apispecification.model.ApiSpecification;
import de.meldalio.ei.rover.api.resource.rover.model.Oauth2;
import de.meldalio.ei.rover.api.resource.rover.model.Security;
import de.meldalio.ei.stargate.api.resource.api.model.Api;

import java.io.File;

public class ApiSpecificationUtil {
    
  
  /**
   * An empty base path is rejected. Otherwise the stripped path is lower-cased and its slashes
   * become dashes, so a stripped "Orders/V1" becomes "orders-v1".
   */
  public static String buildApiSpecificationName(String basePath) {
    if (StringUtil.isEmpty(basePath)) {
      throw new RuntimeException("basePath is empty");
    }
    return Util.stripPath(basePath).toLowerCase().replace("/", "-");
  }
  
  
  public static ApiSpecification buildApiSpecification(File specFile) {
    try {
      String spec = Util.readFile(specFile);
      ApiSpecificationParser.Api a = ApiSpecificationParser.parse(spec);
      
      // A parsed spec may carry no base path, for example a version 2 document without basePath,
      // and such specs are rejected here.
      if (StringUtil.isEmpty(a.basePath)) {
        throw Util.throwx("No basePath specified");
      }
      
      ApiSpecification as = new ApiSpecification();
      String name = buildApiSpecificationName(a.basePath);
      as.getMetadata().setName(name);
      as.getSpec().setApiName(a.name);
      as.getSpec().setMajorVersion(a.majorVersion);
      as.getSpec().setMinorVersion(a.minorVersion);
      as.getSpec().setMicroVersion(a.microVersion);
      as.getSpec().setSpecification(spec);
      // The stored base path always starts with exactly one leading slash, added after stripping.
      as.getSpec().setBasePath("/"+Util.stripPath(a.basePath));
      as.getSpec().setDescription(a.description);
      // An unknown category text throws here, and the outer catch rewraps the error together with
      // the file name.
      as.getSpec().setCategory(ApiSpecificationUtil.getApiCategroy(a.category));
      // Security with an OAuth2 block is always set, even when the scope list is empty.
      Security sec = new Security();
      Oauth2 oauth2 = new Oauth2();
      oauth2.setScopes(a.oAuthScopes);
      sec.setOauth2(oauth2);
      as.getSpec().setSecurity(sec);
      return as;
    } catch (Exception e) {
      throw Util.throwx(e, "can't build ApiSpecification by #1", specFile);
    }
  }
  
  /**
   * Compares the text case-insensitively with each Category's name in turn and returns the first
   * match. Text that matches no name throws a checked Exception.
   */
  public static Category getApiCategroy(String category) throws Exception {
    
    if(StringUtil.isEqualsIgnoreCase(Category.ENTERPRISE.getCategoryName(),category)) {
      return Category.ENTERPRISE;
    } else if(StringUtil.isEqualsIgnoreCase(Category.INFRASTRUCTURE.getCategoryName(),category)) {
      return Category.INFRASTRUCTURE;
    } else if(StringUtil.isEqualsIgnoreCase(Category.TEST.getCategoryName(),category)) {
      return Category.TEST;
    } else if(StringUtil.isEqualsIgnoreCase(Category.SYSTEM.getCategoryName(),category)) {
      return Category.SYSTEM;
    }else if(StringUtil.isEqualsIgnoreCase(Category.G_API.getCategoryName(),category)) {
      return Category.G_API;
    }else if(StringUtil.isEqualsIgnoreCase(Category.M_API.getCategoryName(),category)) {
      return Category.M_API;
    }else if(StringUtil.isEqualsIgnoreCase(Category.T_SYSTEMS.getCategoryName(),category)) {
      return Category.T_SYSTEMS;
    }else if(StringUtil.isEqualsIgnoreCase(Category.DT_TECHNIK.getCategoryName(),category)) {
      return Category.DT_TECHNIK;
    }else if(StringUtil.isEqualsIgnoreCase(Category.TARDIS.getCategoryName(),category)) {
      return Category.TARDIS;
    }else if(StringUtil.isEqualsIgnoreCase(Category.CONGSTAR.getCategoryName(),category)) {
      return Category.CONGSTAR;
    }else if(StringUtil.isEqualsIgnoreCase(Category.OTHER.getCategoryName(),category)) {
      return Category.OTHER;
    }else {
      throw new Exception("api category: "+category+" unknown. You specified an invalid API-Category, "+
          "possible options are System, G-API, M-API, T-Systems, DT Technik, other or Enterprise!");
    }
    
  }
  
  
  /**
   * Builds the resource from specFile and writes it as YAML to outputFile's absolute path. A
   * failure in either step is rewrapped together with both file names.
   */
  public static void buildApiSpecification(File specFile, File outputFile) {
    try {
      ApiSpecification as = buildApiSpecification(specFile);
      YamlUtil.writeObject(outputFile.getAbsolutePath(), as);
    } catch (Exception e) {
      throw Util.throwx(e, "can't build ApiSpecification by #1 to #2", specFile, outputFile);
    }
  }
  
  /**
   * An Api counts as used when it has at least one subscription or at least one exposure in the
   * store.
   */
  public static boolean isApiUsed(ResourceStore store ,Api a) {
    return ! (a.getSubscriptions(store).isEmpty() &&
              a.getExposures(store).isEmpty());
  }
}
