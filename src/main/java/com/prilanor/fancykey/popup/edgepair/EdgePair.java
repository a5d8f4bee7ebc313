/*
 * Holds two mutable Edge references, first and second, without checking either.
 */
package com.prilanor.fancykey.popup.edgepair;

import com.prilanor.fancykey.model.Edge;

public class EdgePair {
    public Edge first;
    public Edge second;

    public EdgePair(Edge first, Edge second) {
        this.first = first;
        this.second = second;
    }
}
