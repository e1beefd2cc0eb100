/*
 * Holds the shape of a directions response: a status string and routes, where each route has an
 * encoded overview polyline and legs that carry a distance as display text and a numeric value.
 */
package com.talrofen.carplace;

import java.util.ArrayList;
import java.util.List;

public class ModelRoute {

    /**
     * This stays null until it is assigned, unlike a Route's legs list.
     */
    public List<Route> routes;

    public String status;

    public class Route {
        public OverviewPolyline overview_polyline;
        public List<Leg> legs;

        public Route() {
            // legs starts as an empty list, so it is never null on a new Route.
            legs = new ArrayList<Leg>();
        }
    }

    public class OverviewPolyline {
        public String points;
    }

    public class Leg {
        public Distance distance;
    }

    public class Distance {
        public String text;
        public Integer value;
    }

    public class Polyline {
        public String points;
    }
}
