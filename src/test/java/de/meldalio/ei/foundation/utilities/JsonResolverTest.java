package de.meldalio.ei.foundation.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.meldalio.ei.foundation.utilities.mail.Mail;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class JsonResolverTest {

	static final String APP = "name: shop\nstage: prod\nservices:\n"
			+ "- {name: api, port: 8080, public: true}\n"
			+ "- {name: db, port: 5432, public: false}\n";

	static final String TEMPLATE = "# ${app.name}\n"
			+ "${SET stage=app.stage}\n"
			+ "${FOR s : app.services}\n"
			+ "service ${s.name}:${s.port}\n"
			+ "${IF s.public=='true'}\n"
			+ "  expose ${s.name} in ${stage}\n"
			+ "${ELSE}\n"
			+ "  internal ${s.name}\n"
			+ "${ENDIF}\n"
			+ "${ENDFOR}\n"
			+ "${IF stage!='prod'}\n"
			+ "debug on\n"
			+ "${ENDIF}\n"
			+ "api port ${app.services[name=='api'].port}\n";

	@Test
	void expandsATemplateOverJsonRoots() {
		JsonMap app = (JsonMap) Json.read(APP);
		String out = new JsonResolver().addRoot("app", app.getMap()).resolve(TEMPLATE);
		assertEquals("# shop\n"
				+ "service api:8080\n  expose api in prod\n"
				+ "service db:5432\n  internal db\n"
				+ "api port 8080\n", out);
	}

	@Test
	void templateBranchesAndLoops() {
		Map<String, Object> roots = Map.of("a", Map.of("list", List.of(), "one", List.of("x"), "flag", true));
		// a FOR over an empty or unresolvable list emits nothing; SET inside a block stays in the block
		assertEquals("end\n", new JsonResolver().addRoots(roots).resolve("${FOR i : a.list}\nitem ${i}\n${ENDFOR}\n${FOR i : a.nothing}\n${i}\n${ENDFOR}\nend"));
		// a block inside a switched-off IF or inside a FOR over nothing writes nothing either
		assertEquals("end\n", new JsonResolver().addRoots(roots).resolve("${IF a.flag=='false'}\n${FOR i : a.one}\n${i}\n${ENDFOR}\n${ENDIF}\n${FOR i : a.list}\n${IF a.flag=='true'}\nshown\n${ENDIF}\n${ENDFOR}\nend"));
		assertEquals("in x\nout <v>\n", new JsonResolver().addRoots(roots).resolve("${IF a.flag=='true'}\n${SET v=a.one}\nin ${v}\n${ENDIF}\nout ${v}"));
		// CRLF input gives CRLF output
		assertEquals("x\r\ny\r\n", new JsonResolver().addRoots(roots).resolve("x\r\ny"));
		// ELSE outside an IF, a non-boolean IF and a SET without '=' are errors
		assertThrows(RuntimeException.class, () -> new JsonResolver().addRoots(roots).resolve("${ELSE}"));
		assertThrows(RuntimeException.class, () -> new JsonResolver().addRoots(roots).resolve("${IF a.one}\n${ENDIF}"));
		assertThrows(RuntimeException.class, () -> new JsonResolver().addRoots(roots).resolve("${SET v}"));
		// a plain SET of a list with several elements is an error, a SET v[] keeps the list
		Map<String, Object> two = Map.of("a", Map.of("two", List.of("x", "y")));
		assertThrows(RuntimeException.class, () -> new JsonResolver().addRoots(two).resolve("${SET v=a.two}"));
		assertEquals("list [x, y]\n", new JsonResolver().addRoots(two).resolve("${SET v[]=a.two}\nlist ${v}"));
		// a line that is only a placeholder is text, not an instruction
		assertEquals("true\n", new JsonResolver().addRoots(roots).resolve("${a.flag}"));
		// an IF that writes nothing is not evaluated, even where its variable is unset
		assertEquals("end\n", new JsonResolver().addRoots(roots).resolve("${FOR i : a.list}\n${IF i.flag}\n${ENDIF}\n${ENDFOR}\nend"));
	}

	@Test
	void resolvesPlaceholders() {
		Properties ps = new Properties();
		ps.setProperty("host", "db.example");
		ps.setProperty("url", "jdbc://${host}:${port}");
		// values are resolved recursively, unresolvable placeholders stay as they are
		assertEquals("url=jdbc://db.example:${port}/x", Util.resolveProperties("url=${url}/x", ps));
		assertEquals("open ${host", Util.resolveProperties("open ${host", ps));
		assertEquals("<db.example>", Util.resolveProperties("<[[host]]>", new Properties(ps), "[[", "]]"));
		System.setProperty("jsontest.user", "ann");
		try {
			assertEquals("hi ann", Util.resolveProperties("hi ${jsontest.user}"));
		} finally {
			System.clearProperty("jsontest.user");
		}

		JsonPropertyResolver r = new JsonPropertyResolver(Map.of("app", ((JsonMap) Json.read(APP)).getMap()));
		assertEquals("shop 5432", Util.resolveProperties("${app.name} ${app.services[1].port}", r, "${", "}"));
		assertEquals("<missing>", r.resolveProperty("app.missing")); // a missing key yields <key>
		assertTrue(r.resolveProperty("app.services[7].port").startsWith("<")); // a failing path yields <reason>
		assertEquals("true", r.resolveProperty("app.stage=='prod'"));
		assertEquals("5432", r.resolveProperty("app.services[.name=='db'].port")); // a filter may begin with '.'
		assertThrows(RuntimeException.class, () -> new JsonExpression(Map.of()).evaluateExpression("a==b!=c"));
	}

	@Test
	void readsWritesAndClonesJsonAndYaml() {
		JsonMap yaml = (JsonMap) Json.read(APP);
		assertEquals(Json.Type.YAML, yaml.getType());
		JsonMap json = (JsonMap) Json.read("{\"n\": 1, \"m\": {\"k\": \"v\"}}");
		assertEquals(Json.Type.JSON, json.getType());
		assertEquals(1, json.getInt("n"));
		assertEquals("v", json.getMap("m").getString("k"));
		json.ensureMap("m").set("k2", 2);
		json.setList("l").addMap().set("e", "f");
		json.set("n", null); // null removes
		assertEquals("{\n  \"l\" : [ {\n    \"e\" : \"f\"\n  } ],\n  \"m\" : {\n    \"k\" : \"v\",\n    \"k2\" : 2\n  }\n}", json.toString());
		assertEquals(List.of("api", "db"), yaml.getList("services").maps().stream().map(m -> m.getString("name")).toList());
		assertFalse(Json.isJson("just text"));
		assertThrows(RuntimeException.class, () -> new JsonMap("[1, 2]"));
		assertEquals(List.of(1, 2), ((JsonList) Json.read("[1, 2]")).objects());
		// YAML documents, the first one opened by a marker
		JsonList docs = Json.deserializeList("---\nname: a\n---\nname: b\n", Json.Type.YAML);
		assertEquals(List.of("a", "b"), docs.maps().stream().map(m -> m.getString("name")).toList());

		Mail m = new Mail();
		m.setSubject("Hi");
		m.getTo().add("a@example.org");
		Mail fromYaml = YamlUtil.getObjectMapper().convertValue(YamlUtil.buildListFromString(YamlUtil.toString(m)).get(0), Mail.class);
		assertEquals(List.of("a@example.org"), fromYaml.getTo());
		Mail clone = JsonUtil.cloneObject(m);
		assertNotSame(m, clone);
		assertEquals("Hi", clone.getSubject());
		assertNull(YamlUtil.cloneObject((Mail) null));
		assertNull(de.meldalio.ei.foundation.utilities.base.YamlUtil.cloneObject((Mail) null));
		@SuppressWarnings("unchecked")
		Map<String, Object> asMap = JsonUtil.cloneObject(m, LinkedHashMap.class);
		assertEquals(Map.of("to", List.of("a@example.org"), "subject", "Hi"), asMap); // empty fields are left out
	}
}
