/*
 * Stand-in for AChartEngine's org.achartengine.renderer.XYSeriesRenderer (not served by any
 * registry here): how one series of an XY chart is drawn.
 */
package org.achartengine.renderer;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
}
