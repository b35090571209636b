/*
 * Writes the text gathered by StringResourceStoreExporter to a single file on close. The
 * constructor first deletes any existing file at that path and creates the file's parent
 * directories.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.utilities.Util;

public class FileResourceStoreExporter extends StringResourceStoreExporter
{
	private String file;

	public FileResourceStoreExporter(String file)
	{
		try
		{
			this.file = file;
			Util.ensureFileDeleted(file);
			Util.ensureDirectoryExistForFile(file);
		}
		catch (Exception e)
		{
			throw Util.throwx(e, "can't initialize by #1", file);
		}
	}

	@Override
	public void close()
	{
		try
		{
			Util.writeFile(file, asString());
		}
		catch (Exception e)
		{
			throw Util.throwx(e, "can't close for #1", file);
		}
	}
}
