package de.meldalio.ei.raccoon.api.store;

import de.meldalio.ei.approval.api.resource.approval.model.Approval;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;
import de.meldalio.ei.metrics.api.resource.tenant.model.Tenant;
import de.meldalio.ei.observer.api.resource.datasource.model.Datasource;

import java.util.GregorianCalendar;

/**
 * Obfuscates passwords and timestamps of selected resource types.
 * 
 */
public class RaccoonRegressionResourceObfuscator extends ResourceObfuscatorImpl {

	public RaccoonRegressionResourceObfuscator() {
		super();
	}
	
	@Override
	public Resource obfuscateResource(Resource resource) {
		
		// These are separate ifs, not an else chain, so an object of several of these types gets
		// every matching change; any other resource is returned untouched.
		if (resource instanceof Approval) {
			obfuscate((Approval)resource);
		}
		
		if (resource instanceof Datasource) {
			obfuscate((Datasource)resource);
		}
		
		if (resource instanceof Tenant) {
			obfuscate((Tenant)resource);
		}
		
		return resource;
	}

	private void obfuscate(Tenant tenant) {
		tenant.getSpec().setPassword("<<obfuscated>>");
	}
	
	private void obfuscate(Datasource datasource) {
		datasource.getSpec().setBasicAuthPassword("<<obfuscated>>");
	}

	private void obfuscate(Approval approval) {
		// GregorianCalendar months are zero-based, and the date is built at midnight in the
		// default time zone.
		approval.getSpec().setTimestamp(new GregorianCalendar(2000, 0, 1).getTime());
	}
}
