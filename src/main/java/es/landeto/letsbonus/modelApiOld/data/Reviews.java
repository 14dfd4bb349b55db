/*
 * Holds one page of review comments together with its Pagination, as Gson reads them from the
 * reply.
 */
package es.landeto.letsbonus.modelApiOld.data;

import java.util.List;

public class Reviews {

    /**
     * Null when the reply has no comments field, since it starts with no list.
     */
    private List<Comment> comments;
    private Pagination pagination;

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

}
