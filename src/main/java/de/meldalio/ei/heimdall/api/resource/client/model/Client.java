/*
 * Resource linking an application to a Heimdall instance through its spec, with static lookups
 * that find it by application id. getHeimdallClient scans every Client in the store, computing
 * each one's application id through ClientUtil (which loads the referenced Application), and hands
 * the matches, the id and the enforce flag to ResourceUtil.get. getHeimdall builds on that lookup
 * and follows the found client's Heimdall reference through the store. Status objects are created
 * as ClientStatus by internalCreateStatus.
 */
package de.meldalio.ei.heimdall.api.resource.client.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.heimdall.api.foundation.HeimdallResource;
import de.meldalio.ei.heimdall.api.resource.client.util.ClientUtil;
import de.meldalio.ei.heimdall.api.resource.heimdall.model.Heimdall;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

@Group(HeimdallResource.API_GROUP)
@Version(HeimdallResource.API_PURE_VERSION)
public class Client extends HeimdallResource {

	/**
	 * Spec starts as an empty ClientSpec, so getSpec is non-null until setSpec replaces it; status
	 * starts null.
	 */
	private ClientSpec spec = new ClientSpec();
	private ClientStatus status;

	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new ClientStatus();
	}

	public static String getName(String clientName) {
		return ClientUtil.getApplicationName(clientName);
	}

	public @JsonIgnore String getApplicationId(ResourceStore store) {
		return ClientUtil.buildApplicationId(store, this);
	}

	public static Client getHeimdallClient(ResourceStore store, String id, boolean enforce) {
		// The filter calls equals on each client's computed application id, so matching costs one
		// Application lookup per stored Client.
		Collection<Client> clients = store.getAll(Client.class, client -> {
			return client.getApplicationId(store).equals(id);
		});

		return ResourceUtil.get(clients, Client.class, id, enforce);
	}

	public static Heimdall getHeimdall(ResourceStore store, String id, boolean enforce) {
		Client client = getHeimdallClient(store, id, enforce);
		// Without a client there is no Heimdall reference to follow, so null is returned rather
		// than reading a spec.
		if (client == null) {
			return null;
		}
		return store.get(client.getSpec().getHeimdall());
	}

	// ------------------------------------------------------------------------
	// Getters / Setters
	// ------------------------------------------------------------------------

	public void setSpec(final ClientSpec spec) {
		this.spec = spec;
	}

	public void setStatus(final ClientStatus status) {
		this.status = status;
	}

	public @Override ClientSpec getSpec() {
		return spec;
	}

	public @Override ClientStatus getStatus() {
		return status;
	}
}
