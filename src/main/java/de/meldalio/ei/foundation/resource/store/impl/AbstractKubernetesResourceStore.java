/*
 * Connects a resource store to a Kubernetes cluster through a fabric8 client and implements the
 * namespace operations on it. The constructor calls refreshToken once, with either a ready Config
 * or kubeconfig text, and that first call builds the client. Later calls keep the same client and
 * only put in the OAuth token of the freshly obtained config, and the nested daemon makes such a
 * call every refreshTokenIntervall milliseconds. Each namespace method logs the request, calls the
 * client and wraps any failure in a RuntimeException that names the store.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import io.fabric8.kubernetes.api.model.Namespace;
import io.fabric8.kubernetes.api.model.NamespaceList;
import io.fabric8.kubernetes.client.Config;
import io.fabric8.kubernetes.client.DefaultKubernetesClient;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.fabric8.kubernetes.client.VersionInfo;
import io.fabric8.kubernetes.client.http.BasicBuilder;
import io.fabric8.kubernetes.client.http.HttpClient;
import io.fabric8.kubernetes.client.http.HttpHeaders;
import io.fabric8.kubernetes.client.http.HttpRequest;
import io.fabric8.kubernetes.client.http.HttpResponse;
import io.fabric8.kubernetes.client.http.Interceptor;
import io.fabric8.kubernetes.client.okhttp.OkHttpClientFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractKubernetesResourceStore extends AbstractResourceStore {
    private final static Logger log = LoggerFactory.getLogger( AbstractKubernetesResourceStore.class );

    private RefreshTokenDaemon refreshTokenDaemon = null;
    private Map<Resource, Long> handledResourceGenerations = new HashMap<>();
    boolean kubernetesVersionSupportsStatus;
    boolean dynamicAuthentication;
    private KubernetesClient client;
    private Config config;
    private String configString;
    /**
     * Sleep between token refreshes in milliseconds, so 300000 is five minutes; being static and
     * public, one value is shared by every store instance and a change takes effect at the
     * daemon's next sleep.
     */
    public static int refreshTokenIntervall = 300000;

    // periodically reconnects the store to refresh the client's token
    class RefreshTokenDaemon implements Runnable {
        @Override
        public void run() {
            // Loops without end: each round sleeps, then refreshes, and the catch covers both, so
            // a failed refresh is logged and the next round still runs.
            while ( true ) {
                try {
                    Thread.sleep( refreshTokenIntervall );

                    refreshToken();

                } catch ( Exception e ) {
                    log.error( Util.msg( "Error during exection of RefreshTokenDaemon of #1", this ), e );
                }
            }
        }
    }

    /**
     * Each public constructor passes one of kubeConfig and configString and null for the other.
     * Both fields are set before refreshToken because it reads them to build the client; a
     * connection failure aborts construction with a RuntimeException naming the id.
     */
    private AbstractKubernetesResourceStore( String id, Config kubeConfig, String configString ) {
        super( id );

        try {
            this.configString = configString;
            this.config = kubeConfig;
            refreshToken();

        } catch ( Exception e ) {
            throw new RuntimeException( "can't initialize '" + id + "'", e );

        }
    }

    public AbstractKubernetesResourceStore( String id, Config kubeConfig ) {
        this( id, kubeConfig, null );
    }

    /**
     * The kubeconfig text is only stored here and is parsed inside refreshToken, again on every
     * refresh.
     */
    public AbstractKubernetesResourceStore( String id, String kubeConfigContents ) throws IOException {
        this( id, null, kubeConfigContents );
    }

    private HttpClient createHttpClient( Config config ) {
        Consumer<OkHttpClient.Builder> additionalConfig = b -> exchangeInterceptor( b );

        return new OkHttpClientFactory() {

            @Override
            protected void additionalConfig( OkHttpClient.Builder builder ) {
                if (additionalConfig != null) {
                    additionalConfig.accept(builder);
                }
            }

        }.createHttpClient( config );
    }

    private void exchangeInterceptor( OkHttpClient.Builder b ) {

        new Interceptor() {

            @Override
            public boolean afterFailure( HttpRequest.Builder builder, HttpResponse<?> response ) {
                return Interceptor.super.afterFailure( builder, response );
            }

            @Override
            public boolean afterFailure( BasicBuilder builder, HttpResponse<?> response ) {
                return Interceptor.super.afterFailure( builder, response );
            }

            @Override
            public void before( BasicBuilder builder, HttpHeaders headers ) {
                Interceptor.super.before( builder, headers );
            }

        };
    }

    /**
     * The config comes from the stored Config object when one was given, otherwise it is parsed
     * anew from the kubeconfig text. The version probes only feed the debug log; their failures
     * are logged and swallowed, so a cluster that refuses them still counts as connected, while a
     * failure in building the config or client is rethrown through Util.throwx.
     */
    private void refreshToken() {
        try {
            log.debug( Util.msg( "Connecting store #1 ...", this ) );

            Config config = this.config;

            // read config from string if no config object was given
            if ( config == null )
                config = Config.fromKubeconfig( configString );

            // On later refreshes the new OAuth token is set on the existing client's configuration
            // instead of replacing the client, so the object returned by getClient stays the same.
            if ( client == null ) {
                client = new DefaultKubernetesClient( config );

            } else
                client.getConfiguration().setOauthToken( config.getOauthToken() );

            // Left blank when the version call fails so the log line below still prints.
            String clientVersion = "";
            try {
                VersionInfo vi = client.getVersion();
                clientVersion = YamlUtil.toString( vi );

            } catch ( Exception e ) {
                log.debug( "can't get client version", e );
            }

            String av = "";
            try {
                av = client.getApiVersion();
            } catch ( Exception e ) {
                log.warn( "can't get api version", e );
            }
            log.debug( Util.msg( "Store #1 connected:\napiVersion: " + av + "\n" + clientVersion, this ) );

        } catch ( Exception e ) {
            throw Util.throwx( e, "can't connect #1", this );

        }
    }


    /**
     * Returns the server's copy from createOrReplace, logged next to the input so both can be
     * compared.
     */
    @Override
    public Namespace createOrReplace( Namespace namespace ) {
        try {
            log.debug( "Create or Replace Namespace: " + namespace + "\n" + YamlUtil.getYaml( namespace ) );

            Namespace n = client.namespaces().createOrReplace( namespace );

            log.debug( "Create or Replace Namespace: " + n + "\n" + YamlUtil.getYaml( n ) );

            return n;

        } catch ( Exception e ) {
            throw new RuntimeException( "can't create or replace namespace '" + namespace + "' exist in store '" + this + "'", e );
        }
    }

    /**
     * A missing namespace yields null rather than an exception; only client errors become a
     * RuntimeException.
     */
    @Override
    public Namespace getNamespace( String namespace ) {
        try {
            log.debug( "Get namespace '" + namespace + "'" );

            Namespace ns = client.namespaces().withName( namespace ).get();

            if ( ns != null ) {
                log.debug( "Namespace found: \n" + YamlUtil.getYaml( ns ) );

                return ns;
            }

            log.debug( "Namespace '" + namespace + "' not found" );

            return null;

        } catch ( Exception e ) {
            throw new RuntimeException( "can't get namespace '" + namespace + "' from store '" + this + "'", e );
        }
    }

    /**
     * Fetches every namespace and filters by labels on the client side with
     * ResourceUtil.hasLabels, so the whole list is read whatever the labels; the no-argument
     * getAllNamespaces reaches here with null labels.
     */
    @Override
    public Collection<Namespace> getAllNamespaces( Map<String, String> labels ) {
        try {
            log.debug( "Get all namespaces with labels '" + labels + "'" );

            Collection<Namespace> result = new ArrayList<>();

            NamespaceList nl = client.namespaces().list();
            for ( Namespace ns : nl.getItems() )
                if ( ResourceUtil.hasLabels( ns, labels ) )
                    result.add( ns );

            log.debug( "'" + result.size() + "' Namespaces found" );

            return result;

        } catch ( Exception e ) {
            throw new RuntimeException( "can't get all namespace with labels '" + labels + "' from store '" + this + "'", e );
        }
    }

    /**
     * The client's boolean is only logged; a delete reporting false returns normally, and only an
     * exception is rethrown.
     */
    @Override
    public void delete( Namespace namespace ) {
        try {
            log.debug( "Delete Namespace: " + namespace + "\n" + YamlUtil.getYaml( namespace ) );

            boolean result = client.namespaces().delete( namespace );

            log.debug( "Namespace namespace " + ( result ? "" : "not " ) + "deleted" );

        } catch ( Exception e ) {
            throw new RuntimeException( "can't ensure namespace '" + namespace + "' exist in store '" + this + "'", e );
        }
    }

    public boolean isKubernetesVersionSupportsStatus() {
        return kubernetesVersionSupportsStatus;
    }

    public void setKubernetesVersionSupportsStatus( final boolean kubernetesVersionSupportsStatus ) {
        this.kubernetesVersionSupportsStatus = kubernetesVersionSupportsStatus;
    }

    public boolean isDynamicAuthentication() {
        return dynamicAuthentication;
    }

    public void setDynamicAuthentication( final boolean dynamicAuthentication ) {
        this.dynamicAuthentication = dynamicAuthentication;
    }

    public KubernetesClient getClient() {
        return client;
    }
}
