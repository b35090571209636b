/*
 * Checks that PatchTool.deleteMails, given a store bound to one environment, removes the Mails
 * whose hub label names an existing Hub. A Mail whose hub is missing stays. Mail and Hub classes
 * are looked up by group, version and kind in DynamicResourceManager. Two stores share one
 * namespace and token and differ only in their environment label, so the second environment's Mail
 * shows whether deletion stays within the first.
 */
package de.meldalio.ei.foundation.resource.store;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.meldalio.ei.foundation.resource.store.dynamic.DynamicResourceManager;
import de.meldalio.ei.foundation.resource.store.impl.ResourceComponent;
import de.meldalio.ei.test.KubeStub;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * PatchTool.main deletes the Mails of environment "default" through a store made from the TOKEN variable. The test
 * runs the same deleteMails on a store made the same way, with the token of the Kubernetes stand-in and an
 * environment of its own, so other tests' resources stay out of reach.
 */
class PatchToolTest {

	@Test
	void deletesTheMailsOfEachHubOfTheEnvironment() throws Exception {
		String env = KubeStub.unique("patch"), other = KubeStub.unique("patch"), ns = KubeStub.unique("patch-ns");
		Class<? extends Resource> mail = DynamicResourceManager.getInstance().getResourceClass("kubernetes.ei.meldalio.de", "v1", "Mail", false);
		Class<? extends Resource> hub = DynamicResourceManager.getInstance().getResourceClass("tcp.ei.meldalio.de", "v1", "Hub", false);
		// Both stores get the same token and namespace; only the environment in labels(env) tells
		// their resources apart.
		ResourceStore store = ResourceComponent.createStore(env, KubeStub.token(), null, labels(env), false);
		ResourceStore otherStore = ResourceComponent.createStore(other, KubeStub.token(), null, labels(other), false);
		store.registerResourceClasses(mail, hub);
		otherStore.registerResourceClasses(mail, hub);

		create(store, hub, ns, "hub-a", env, null);
		create(store, mail, ns, "mail-1", env, "hub-a");
		create(store, mail, ns, "mail-2", env, "hub-a");
		// No Hub named hub-gone is created, and this Mail is expected to survive deleteMails.
		create(store, mail, ns, "mail-orphan", env, "hub-gone");
		create(otherStore, hub, ns, "hub-b", other, null);
		create(otherStore, mail, ns, "mail-other-env", other, "hub-b");

		PatchTool.deleteMails(store);

		// Of the three Mails in env, only the one without an existing hub is left; the other
		// environment's Mail is untouched.
		assertEquals(List.of("mail-orphan"), names(store.getAll(mail)));
		assertEquals(List.of("mail-other-env"), names(otherStore.getAll(mail)));
	}

	/**
	 * Workspace default plus the given environment, the same pair on each store and each resource
	 * made here.
	 */
	static Decoration labels(String env) {
		return new Decoration().with("workspace", "default").with("environment", env);
	}

	/**
	 * Creates through the no-arg constructor by reflection, so dynamic and generated classes are
	 * built alike; only Mails get a hub label.
	 */
	static void create(ResourceStore store, Class<? extends Resource> c, String ns, String name, String env, String hub) throws Exception {
		Resource r = c.getConstructor().newInstance();
		r.getMetadata().setName(name);
		r.getMetadata().setNamespace(ns);
		Decoration labels = labels(env);
		if (hub != null)
			labels.with("hub", hub);
		for (Map.Entry<String, String> l : labels.entrySet())
			r.addLabel(l.getKey(), l.getValue());
		store.createOrReplace(r);
	}

	/**
	 * The TreeSet sorts the names and drops duplicates, so assertions ignore list order.
	 */
	static List<String> names(java.util.Collection<Resource> rs) {
		return rs.stream().map(r -> r.getMetadata().getName()).collect(Collectors.toCollection(TreeSet::new)).stream().toList();
	}
}
