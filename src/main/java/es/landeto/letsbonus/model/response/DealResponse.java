/*
 * Response model that adds a single Deal, held as dealInfo, to whatever BaseResponse already
 * carries.
 */
package es.landeto.letsbonus.model.response;

import es.landeto.letsbonus.model.data.Deal;

public class DealResponse extends BaseResponse{
    private Deal dealInfo;

    public Deal getDealInfo() {
        return dealInfo;
    }

    public void setDealInfo(Deal dealInfo) {
        this.dealInfo = dealInfo;
    }
}
