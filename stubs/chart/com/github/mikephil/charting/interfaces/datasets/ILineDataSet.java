// Stand-in for the MPAndroidChart 2.x library, which no registry reachable here serves: only the
// members this app calls; it keeps what it is given and draws nothing.
package com.github.mikephil.charting.interfaces.datasets;

/** A data set a LineChart draws. */
public interface ILineDataSet {
}
