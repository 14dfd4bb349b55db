/*
 * Event for entering a region intersection: it sets the RegionIntersectionEnter action on a region
 * transition and adds no fields.
 */
package com.melvarel.sdk;

class SMEventRegionIntersectionEnter extends SMEventRegionTransition {

    static final long serialVersionUID = 1L;
    double smVersion = 1.5;

    public SMEventRegionIntersectionEnter() {
        super();
    }

    public SMEventRegionIntersectionEnter(String regionId) {
        super(regionId);

        this.Action = SMEventActionEnum.RegionIntersectionEnter;
    }

}
