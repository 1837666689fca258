/*
 * Holds first, previous, next and last page references plus a total count, and can build them from
 * HTTP response headers. fromResponseHeaders reads the Link header, which lists URL and rel pairs,
 * and the X-Total-Count header; each value may arrive as a String or as an ArrayList, of which
 * only the first element is used. Parse failures are caught and dropped, so a malformed header
 * leaves the affected fields at their defaults (null references, total 0) and the call still
 * returns a pagination object.
 */
package com.veltavo.models.api;

import com.veltavo.ServiceContainer;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.interfaces.api.IEmbedPagination;
import com.veltavo.models.interfaces.http.IHttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("MismatchedReadAndWriteOfArray")
public class EmbedPagination implements IEmbedPagination {
    private String next;
    private String last;
    private String first;
    private String prev;
    private int total;

    @Override
    public String getNext() {
        return this.next;
    }

    @Override
    public void setNext(String value) {
        this.next = value;
    }

    @Override
    public String getLast() {
        return this.last;
    }

    @Override
    public void setLast(String value) { this.last = value; }

    @Override
    public String getFirst() {
        return this.first;
    }

    @Override
    public void setFirst(String value) { this.first = value; }

    @Override
    public String getPrev() {
        return this.prev;
    }

    @Override
    public void setPrev(String value) { this.prev = value; }

    @Override
    public int getTotal() {
        return this.total;
    }

    @Override
    public void setTotal(int value) { this.total = value; }

    public static IEmbedPagination fromResponseHeaders(final IHttpResponse response) {
        // Both helpers accept a null header map and then leave every field at its default; a null
        // response throws here.
        final Map headers = response.getHeaders();
        final EmbedPagination pagination = new EmbedPagination();
        setPagination(headers, pagination);
        setTotalCount(headers, pagination);
        return pagination;
    }

    private static void setTotalCount(final Map headers, final EmbedPagination pagination) {
        if (headers != null) {
            try {
                final Object values = headers.get("X-Total-Count");
                if (values != null) {
                    if (ArrayList.class.isAssignableFrom(values.getClass())) {
                        // Only the first list element is parsed; a non-numeric value throws
                        // NumberFormatException, which the general catch absorbs, leaving total at
                        // 0.
                        pagination.setTotal(Integer.parseInt(((ArrayList<String>) values).get(0)));
                    } else if (String.class.isAssignableFrom(values.getClass())) {
                        pagination.setTotal(Integer.parseInt((String) values));
                    }
                }

            } catch (ClassCastException ex) {
                ServiceContainer.getDefaultComponent();
            } catch (Exception ex) {
                ServiceContainer.getDefaultComponent();
            }
        }
    }

    private static void setPagination(final Map headers, final EmbedPagination pagination) {
        if (headers != null) {
            String headersString = null;

            // Attempt to get headers by Link key
            final Object values = headers.get(TypeEnum.LINK.getValue());

            // If the Link header is present
            if (values != null) {
                // Try and obtain headers as ArrayList<String>
                try {
                    // The two type checks run in turn and at most one can match a given object;
                    // any other type leaves headersString null, so no references are set.
                    if (ArrayList.class.isAssignableFrom(values.getClass())) {
                        headersString = ((ArrayList<String>) values).get(0);
                    }
                } catch (Exception ex) {
                    ServiceContainer.getDefaultComponent();
                }

                // Try and obtain headers as String
                try {
                    if (String.class.isAssignableFrom(values.getClass())) {
                        headersString = (String) values;
                    }
                } catch (Exception ex) {
                    ServiceContainer.getDefaultComponent();
                }

                if (headersString != null) {
                    try {
                        // Trim surrounding whitespace
                        headersString = headersString.trim();

                        final Map<String, String> pairs = new HashMap<>();
                        // Example: '<a>; rel="first", <b>; rel="next"' splits on commas into two
                        // entries; for the second, splitting on ';' gives ' <b>' and '
                        // rel="next"', trimming and stripping the angle brackets gives the value
                        // 'b', and the text between the first pair of quotes gives the key 'next'.
                        final String[] splitPairs = headersString.split(",");
                        for (final String split : splitPairs) {
                            final String[] kvp = split.split(";");
                            final String value = kvp[0].trim().replace("<", "").replace(">", "");
                            // An entry without a ';' or without a quoted rel throws
                            // ArrayIndexOutOfBoundsException, and because the setters run only
                            // after the loop, one bad entry leaves all four references null.
                            final String key = kvp[1].split("\"")[1];
                            // A repeated rel overwrites the earlier one, so the last occurrence
                            // wins.
                            pairs.put(key, value);
                        }

                        // Rels other than first, next, prev and last are collected but never read.
                        pagination.setFirst(pairs.containsKey("first") ? pairs.get("first") : null);
                        pagination.setNext(pairs.containsKey("next") ? pairs.get("next") : null);
                        pagination.setPrev(pairs.containsKey("prev") ? pairs.get("prev") : null);
                        pagination.setLast(pairs.containsKey("last") ? pairs.get("last") : null);
                    } catch (Exception ex) {
                        ServiceContainer.getDefaultComponent();
                    }
                }
            }
        }
    }

}
