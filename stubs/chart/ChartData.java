// Stand-in for a piece of the page indicator of com.smarteist:autoimageslider 1.4 (not served by the
// registry), under the name drawing/CanvasView calls it by: the value of one
// frame of an indicator animation, handed to rendering.Renderer.setData.
package chart;

public interface ChartData {
}
