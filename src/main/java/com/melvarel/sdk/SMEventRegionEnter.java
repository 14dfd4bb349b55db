/*
 * Region-entry event that only sets RegionOnEnter on a region transition; serialization and
 * equality come from the parent.
 */
package com.melvarel.sdk;

class SMEventRegionEnter extends SMEventRegionTransition {

    static final long serialVersionUID = 1L;
    double smVersion = 1.5;

    public SMEventRegionEnter() {
        super();
    }

    public SMEventRegionEnter(String regionId) {
        super(regionId);

        this.Action = SMEventActionEnum.RegionOnEnter;
    }

}
