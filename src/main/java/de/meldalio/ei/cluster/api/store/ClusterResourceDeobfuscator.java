package de.meldalio.ei.cluster.api.store;

import de.meldalio.ei.foundation.resource.roof.foundation.FoundationUtil;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;

public class ClusterResourceDeobfuscator extends ResourceObfuscatorImpl
{
    
    @Override
    public Resource obfuscateResource(Resource r)
    {
        r = deobfuscateWorkspaceName(r);
        return (r);
    }

    public Resource deobfuscateWorkspaceName(Resource r)
    {
        String workspaceName = FoundationUtil.getDefaultWorkspace();

        if ("<sourceUid>".equals(r.getLabel("ei.meldalio.de/source.uid")))
        {
            r.addLabel("ei.meldalio.de/source.uid", "sourceId");
        }

        if ("ws".equals(r.getNamespace()))
        {
            r.getMetadata().setNamespace(workspaceName);
        }

        if (StringUtil.isNotEmpty(workspaceName))
        {
            // "aws--" is masked temporarily so the "ws--" replacement does not touch it
            Resource _r = obfuscateData(r, "aws--", "xaxwxsx--");
            // Example with default workspace "team": "ws--db" becomes "team--db". "aws--x" is
            // first turned into "xaxwxsx--x" and then restored, so it stays "aws--x".
            _r = obfuscateData(_r, "ws--", workspaceName + "--");
            _r = obfuscateData(_r, "xaxwxsx--", "aws--");
            return (_r);
        }
        return (r);
    }
}
