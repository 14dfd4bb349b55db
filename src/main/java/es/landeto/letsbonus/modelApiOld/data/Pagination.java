package es.landeto.letsbonus.modelApiOld.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pagination {

    /**
     * currentPage and itemsPerPage arrive as strings, while the counts are Integers. Convert them
     * before comparing with numberOfPages or totalItems.
     */
    @SerializedName("currentPage")
    @Expose
    private String currentPage;
    @SerializedName("nextPage")
    @Expose
    private NextPage nextPage;
    @SerializedName("lastPage")
    @Expose
    private LastPage lastPage;
    @SerializedName("itemsPerPage")
    @Expose
    private String itemsPerPage;
    /**
     * Boxed Integer, so a value absent from the JSON stays null instead of 0. Unboxing such a null
     * into an int throws NullPointerException.
     */
    @SerializedName("totalItems")
    @Expose
    private Integer totalItems;
    @SerializedName("itemStart")
    @Expose
    private Integer itemStart;
    @SerializedName("itemEnd")
    @Expose
    private Integer itemEnd;
    /**
     * Typed as Object because its shape is not fixed. Gson fills it with a map, list, string,
     * number or boolean, depending on the JSON.
     */
    @SerializedName("params")
    @Expose
    private Object params;
    @SerializedName("numberOfPages")
    @Expose
    private Integer numberOfPages;

    /**
     *
     * @return
     * The totalItems
     */
    public Integer getTotalItems() {
        return totalItems;
    }

    /**
     *
     * @param totalItems
     * The totalItems
     */
    public void setTotalItems(Integer totalItems) {
        this.totalItems = totalItems;
    }

    /**
     *
     * @return
     * The itemStart
     */
    public Integer getItemStart() {
        return itemStart;
    }

    /**
     *
     * @param itemStart
     * The itemStart
     */
    public void setItemStart(Integer itemStart) {
        this.itemStart = itemStart;
    }

    /**
     *
     * @return
     * The itemEnd
     */
    public Integer getItemEnd() {
        return itemEnd;
    }

    /**
     *
     * @param itemEnd
     * The itemEnd
     */
    public void setItemEnd(Integer itemEnd) {
        this.itemEnd = itemEnd;
    }

    /**
     *
     * @return
     * The params
     */
    public Object getParams() {
        return params;
    }

    /**
     *
     * @param params
     * The params
     */
    public void setParams(Object params) {
        this.params = params;
    }

    /**
     *
     * @return
     * The numberOfPages
     */
    public Integer getNumberOfPages() {
        return numberOfPages;
    }

    /**
     *
     * @param numberOfPages
     * The numberOfPages
     */
    public void setNumberOfPages(Integer numberOfPages) {
        this.numberOfPages = numberOfPages;
    }

    /**
     *
     * @return
     * The currentPage
     */
    public String getCurrentPage() {
        return currentPage;
    }

    /**
     *
     * @param currentPage
     * The currentPage
     */
    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    /**
     *
     * @return
     * The nextPage
     */
    public NextPage getNextPage() {
        return nextPage;
    }

    /**
     *
     * @param nextPage
     * The nextPage
     */
    public void setNextPage(NextPage nextPage) {
        this.nextPage = nextPage;
    }

    /**
     *
     * @return
     * The lastPage
     */
    public LastPage getLastPage() {
        return lastPage;
    }

    /**
     *
     * @param lastPage
     * The lastPage
     */
    public void setLastPage(LastPage lastPage) {
        this.lastPage = lastPage;
    }

    /**
     *
     * @return
     * The itemsPerPage
     */
    public String getItemsPerPage() {
        return itemsPerPage;
    }

    /**
     *
     * @param itemsPerPage
     * The itemsPerPage
     */
    public void setItemsPerPage(String itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }
}
