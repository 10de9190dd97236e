// Stand-in for com.huawei.hms.nearby.discovery.Distance (Huawei Nearby SDK public API): an
// estimated distance in meters and its precision, ordered by meters; the tree's
// discovery.internal.DistanceImpl implements it.
package com.huawei.hms.nearby.discovery;

public interface Distance extends Comparable<Distance> {
    int getPrecision();

    double getMeters();
}
