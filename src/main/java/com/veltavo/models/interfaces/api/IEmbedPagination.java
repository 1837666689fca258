/*
 * The first, previous, next and last links of an embedded paged list, each a string with a getter
 * and setter, plus the total count.
 */
package com.veltavo.models.interfaces.api;

public interface IEmbedPagination {
    String getNext();

    void setNext(String value);

    String getLast();

    void setLast(String value);

    String getFirst();

    void setFirst(String value);

    String getPrev();

    void setPrev(String value);

    int getTotal();

    void setTotal(int value);
}
