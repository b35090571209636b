/*
 * Base description of an item: its name, class name, package coordinates and a domain derived from
 * the package name. Identity rests on className alone, which both equals and hashCode use, so
 * infos deduplicate in hash sets.
 */
package de.meldalio.ei.foundation.resource.info;

import de.meldalio.ei.foundation.utilities.MavenPackage;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItemInfo {
    private static final Logger log = LoggerFactory.getLogger(ItemInfo.class);

    /**
     * Package-private, so code in this package reads and writes these fields directly.
     */
    String name;
    String className;
    String packageName;
    String packageVersion;
    String domain;

    public void calculateDomain() {
        try {
            // A failed derivation is only logged, and domain keeps its earlier value.
            domain = InfoUtil.calculateDomain(packageName);
                        
        } catch (Exception e) {
            log.warn("can't extract domain from '{}'", packageName);
        }
    }

    public ItemInfo() {

    }

    @Override
    public String toString() {
        return "{" + className + "}";
    }

    @Override
    public int hashCode() {
        // className must be set before an info is hashed, for example when added to a HashSet,
        // since it is dereferenced here.
        return className.hashCode();
    }

    /**
     * Copies only the fields declared here; state declared in subclasses is not carried over.
     */
    public ItemInfo(ItemInfo ii) {
        this.name = ii.name;
        this.className = ii.className;
        this.packageName = ii.packageName;
        this.packageVersion = ii.packageVersion;
        this.domain = ii.domain;
    }

    /**
     * Items are considered equal if their class names are equal
     */
    @Override
    public boolean equals(Object obj) {
        // Uses instanceof, so a subclass equals a plain ItemInfo with the same className; name,
        // package and domain are ignored.
        if (!(obj instanceof ItemInfo)) {
            return false;
        }
        ItemInfo ii = (ItemInfo) obj;
        if (StringUtil.isNotEquals(className, ii.className)) {
            return false;
        }
        return true;
    }

    /**
     * A null package leaves the info unchanged. Otherwise the package name comes from
     * mp.toString() and the domain is derived from it. The unchecked cast lets chained calls keep
     * the subclass type.
     */
    public <T> T with(MavenPackage mp) {
        try {
            if (mp != null) {
                packageName = mp.toString();
                packageVersion = mp.getVersion();
                calculateDomain();
            }
            return (T) this;
        } catch (Exception e) {
            throw Util.throwx(e, "can't fill by MavenPackage #1", mp);
        }
    }

    public void obfuscate() {
        // Replaces a non-empty version with the fixed text 0.0.0; null or empty versions stay as
        // they are.
        if (StringUtil.isNotEmpty(this.packageVersion)) {
            this.packageVersion = "0.0.0";
        }
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setClassName(final String className) {
        this.className = className;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public void setPackageVersion(final String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public void setDomain(final String domain) {
        this.domain = domain;
    }

    public String getName() {
        return this.name;
    }

    public String getClassName() {
        return this.className;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getPackageVersion() {
        return this.packageVersion;
    }

    public String getDomain() {
        return this.domain;
    }
}
