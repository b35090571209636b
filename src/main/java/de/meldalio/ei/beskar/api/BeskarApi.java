/*
 * Declares the four resource types this API uses through ResourceUsage annotations and exposes
 * them as CLASSES.
 */
package de.meldalio.ei.beskar.api;

import de.meldalio.ei.beskar.api.resource.operator.model.Operator;
import de.meldalio.ei.beskar.api.resource.operatorinfo.model.OperatorInfo;
import de.meldalio.ei.beskar.api.resource.operatoroperator.model.OperatorOperator;
import de.meldalio.ei.beskar.api.resource.operatorscope.model.OperatorScope;
import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;

@ResourceUsages({@ResourceUsage(OperatorOperator.class), @ResourceUsage(Operator.class), @ResourceUsage(OperatorScope.class), @ResourceUsage(OperatorInfo.class)})
public class BeskarApi {
    // Set once when the class initialises by passing this class to InfoUtil.getUsedResources, so
    // adding a resource means adding a ResourceUsage entry above.
    public static final Class<?>[] CLASSES = InfoUtil.getUsedResources(BeskarApi.class);
}
