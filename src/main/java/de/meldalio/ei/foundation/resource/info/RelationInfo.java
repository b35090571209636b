/*
 * A PropertyInfo that also names the ResourceInfo of its members.
 */
package de.meldalio.ei.foundation.resource.info;

public class RelationInfo extends PropertyInfo {
    private ResourceInfo memberType;

    public void setMemberType(final ResourceInfo memberType) {
        this.memberType = memberType;
    }

    public ResourceInfo getMemberType() {
        return this.memberType;
    }
}
