/*
 * Builds resources from maps that have already been parsed. A map carrying a swagger or openapi
 * key is read as an API document and turned into an ApiSpecification. Its fields come from
 * ApiSpecificationParser, and the whole map is written back as YAML into the spec. Any other map
 * goes to the inherited builder and is then given git annotations taken from CI environment
 * variables. Any failure is rethrown together with the map.
 */
package de.meldalio.ei.rover.core.builder;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator;

import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStoreBuilder;
import de.meldalio.ei.foundation.utilities.JsonUtil;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.rover.api.resource.apispecification.model.ApiSpecification;
import de.meldalio.ei.rover.api.resource.rover.model.Oauth2;
import de.meldalio.ei.rover.api.resource.rover.model.Security;
import de.meldalio.ei.rover.core.resource.apispecification.util.ApiSpecificationParser;
import de.meldalio.ei.rover.core.resource.apispecification.util.ApiSpecificationUtil;

import java.util.Map;

public class RoverResourceStoreBuilder extends ResourceStoreBuilder {

    public RoverResourceStoreBuilder(ResourceStore store) {
        super(store);
    }

    /**
     * Created lazily on the first Swagger/OpenAPI map and then shared by every instance of this
     * builder.
     */
    private static ObjectMapper objectMapper = null;

    @Override
    public <T extends Resource> T buildResource(Map<String, Object> map) {
        try {
            // A key with a null value does not count. For example, a map with "openapi" set to
            // "3.0.0" takes this branch and returns before any git annotation is added.
            if (map.get("swagger") != null || map.get("openapi") != null) {
                // Swagger YAML
                ApiSpecificationParser.Api a = ApiSpecificationParser.parse(map);
                ApiSpecification as = new ApiSpecification();
                // The resource name is derived from the base path, while the parsed API name goes
                // into apiName.
                String name = ApiSpecificationUtil.buildApiSpecificationName(a.basePath);
                as.getMetadata().setName(name);
                as.getSpec().setApiName(a.name);

                as.getSpec().setMajorVersion(a.majorVersion);
                as.getSpec().setMinorVersion(a.minorVersion);
                as.getSpec().setMicroVersion(a.microVersion);

                as.getSpec().setBasePath(a.basePath);
                as.getSpec().setCategory(ApiSpecificationUtil.getApiCategroy(a.category));
                // Security is set only when the parser found OAuth scopes; otherwise the spec
                // keeps its default.
                if (Util.isNotEmpty(a.oAuthScopes)) {
                    Security sec = new Security();
                    Oauth2 oauth2 = new Oauth2();
                    oauth2.setScopes(a.oAuthScopes);
                    sec.setOauth2(oauth2);
                    as.getSpec().setSecurity(sec);
                }

                if (objectMapper == null) {
                    // The YAML omits the leading document marker, and ALWAYS inclusion keeps null
                    // fields. JsonUtil.ignoreUnknownProperties() is read only here, when the
                    // mapper is first created.
                    objectMapper = new ObjectMapper(new YAMLFactory().disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER));
                    objectMapper.setSerializationInclusion(JsonInclude.Include.ALWAYS);
                    objectMapper.findAndRegisterModules();
                    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, !JsonUtil.ignoreUnknownProperties());
                }
                // The original input map, not the built resource, is what gets serialized.
                as.getSpec().setSpecification(objectMapper.writeValueAsString(map));
                return (T) as;
            }
            T r = super.buildResource(map);
            addAnnotation(r, "git-uri", "CI_PROJECT_URL");
            addAnnotation(r, "git-commit", "CI_COMMIT_SHA");
            addAnnotation(r, "git-time", "CI_COMMIT_TIMESTAMP");
            return r;
        } catch (Exception e) {
            // Any exception from parsing, building or serialization is passed to Util.throwx with
            // the map as its argument.
            throw Util.throwx(e, "can't build from #1", map);
        }
    }

    private void addAnnotation(Resource r, String name, String valueEnvVar) {
        String value = System.getenv(valueEnvVar);
        if (StringUtil.isNotEmpty(value)) r.addAnnotation(new Decoration().getFullName(name), value);
    }
}
