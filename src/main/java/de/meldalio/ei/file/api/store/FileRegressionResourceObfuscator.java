/*
 * Overwrites identifiers in the status of FileSubscription and FileExposure resources with fixed
 * literal strings. It changes the passed object in place. Other resource types pass through
 * unchanged, and a matching resource whose status is null is left as it is.
 */
package de.meldalio.ei.file.api.store;

import de.meldalio.ei.file.api.resource.fileexposure.model.FileExposure;
import de.meldalio.ei.file.api.resource.filesubscription.model.FileSubscription;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;

public class FileRegressionResourceObfuscator extends ResourceObfuscatorImpl {

	@Override
	public Resource obfuscateResource(Resource r) {
		if(r instanceof FileSubscription) {
			this.obfuscate((FileSubscription) r);
		}
		if(r instanceof FileExposure) {
			this.obfuscate((FileExposure) r);
		}
		// Returns the same instance it received.
		return r;
	}

	private void obfuscate(FileExposure fe) {
		if(fe.getStatus()!=null) {
			fe.getStatus().setFileProducerId("fileProducerIdGeneratedByFileVaultOffice");
		}
	}
	
	private void obfuscate(FileSubscription fs) {
		if(fs.getStatus()!=null) {
			fs.getStatus().setFileConsumerId("fileConsumerIdGeneratedByFileVaultOffice");
			fs.getStatus().setApplicationPairId("applicationPairIdGeneratedByFileVaultOffice");		
		}
		
	}

}
