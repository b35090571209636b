/*
 * Load tests that push one Bar resource through whatever ResourceStore a subclass supplies, with
 * the registered classes fixed to FoundationResource.CLASSES. testSize grows the bar's string
 * attribute step by step and checks that every written spec reads back unchanged. testSpeed times
 * repeated writes and reads of a small spec. Both use the name "my-bar" in the package-derived
 * namespace, so every run replaces the same stored object.
 */
package de.meldalio.ei.foundation.resource.test;

import de.meldalio.ei.foundation.resource.roof.FoundationResource;
import de.meldalio.ei.foundation.resource.roof.bar.model.Bar;
import de.meldalio.ei.foundation.resource.roof.bar.model.BarSpec;
import de.meldalio.ei.foundation.resource.store.ResourceStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractResourceStoreLoadTest extends AbstractResourceStoreTests
{

	private static final Logger log = LoggerFactory.getLogger(AbstractResourceStoreLoadTest.class);

	public AbstractResourceStoreLoadTest()
	{
		super(FoundationResource.CLASSES);
	}

	public void testSize(ResourceStore store)
	{
		try
		{
			Bar bar = new Bar();
			bar.getMetadata().setName("my-bar");
			bar.getMetadata().setNamespace(getResourceNamespace());
			bar.setSpec(new BarSpec());
			// Builds a block of 9999 digits: i runs from 1 to 9999 and appends i % 10, giving
			// "1234567890123…".
			String s = "";
			for (int i = 1; i < 10000; i++)
			{
				s += i % 10;
			}
			bar.getSpec().setStringAttribute(s);
			bar = (Bar) store.createOrReplace(bar);
			bar.getSpec().setStringAttribute(bar.getSpec().getStringAttribute());
			// Each pass appends one more block, so the attribute holds 2×9999 = 19998 characters
			// after the first pass and 10×9999 = 99990 after the ninth; each size is written, read
			// back and compared.
			for (int i = 1; i < 10; i++)
			{
				bar.getSpec().setStringAttribute(bar.getSpec().getStringAttribute() + s);
				log.info("SIZE=" + bar.getSpec().getStringAttribute().length());
				bar = (Bar) store.createOrReplace(bar);
				Bar _b = (Bar) store.get(bar);
				assertYamlObjectEquals(bar.getSpec(), _b.getSpec());
			}
		}
		catch (Exception e)
		{
			// Logs the failure with its stack trace before rethrowing it.
			log.error("can't test", e);
			throw e;
		}
	}

	public void testSpeed(ResourceStore store)
	{
		try
		{
			Bar bar = new Bar();
			bar.getMetadata().setName("my-bar");
			bar.getMetadata().setNamespace(getResourceNamespace());
			bar.setSpec(new BarSpec());
			bar.getSpec().setStringAttribute("hello");
			bar = (Bar) store.createOrReplace(bar);
			long totalWrite = 0;
			long totalRead = 0;
			int count = 0;
			// There are 19 passes, so count ends at 19; the averages use integer division and drop
			// fractions of a millisecond.
			for (int i = 1; i < 20; i++)
			{
				bar.getSpec().setStringAttribute("hello-" + i);
				// Only the write is inside this timed span; the read below is timed separately and
				// excluded from totalWrite.
				long start = System.currentTimeMillis();
				bar = (Bar) store.createOrReplace(bar);
				long stop = System.currentTimeMillis();
				long elapsed = stop - start;
				totalWrite += elapsed;
				count++;

				start = System.currentTimeMillis();
				Bar _b = (Bar) store.get(bar);
				stop = System.currentTimeMillis();
				elapsed = stop - start;
				totalRead += elapsed;

				assertYamlObjectEquals(bar.getSpec(), _b.getSpec());
			}
			log.info("Total-Time=" + totalWrite + "ms");
			log.info("Avarage-Write-Time=" + totalWrite / count + "ms");
			log.info("Avarage-Read-Time=" + totalRead / count + "ms");
		}
		catch (Exception e)
		{
			log.error("can't test", e);
			throw e;
		}
	}
}
