/*
 * Draws a bar chart on the view's canvas from public fields: a value range with tick step, a list
 * of bars and a list of reference lines. onDraw first does layout: it measures tick labels to
 * place the vertical axis, wraps each bar description to its slot width and reserves room at the
 * bottom for the tallest description. It then maps values to y with valueToY and paints grid lines
 * with tick labels, the axis, the rotated title, the bars with value labels, the zero line and
 * finally the reference lines. setBars and setReferenceLines store copies of the given lists and
 * request a redraw.
 */
package org.raltaren.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.raltaren.R;

import unnamed.Bar;
import unnamed.ReferenceLine;

// Bar chart with a value axis, wrapped bar descriptions and horizontal reference lines.
public class BarChartView extends View {
  public final Paint barPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint gridPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint axisPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint referencePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint labelPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint tickPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint barLabelPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);

  public String axisTitle = "";
  public double minValue = 0.0;
  public double maxValue = 1.0;
  public double tickStep = 1.0;
  public ArrayList<Bar> bars
      = new ArrayList<Bar>();
  public ArrayList<ReferenceLine> referenceLines
      = new ArrayList<ReferenceLine>();

  // space between bar label and to other bars
  public final float gap;

  public BarChartView(Context context, AttributeSet attrs) {
    super(context, attrs);
    
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    float density = metrics.density;
    // Eight density-independent pixels in screen pixels, for example 16 px at density 2.
    gap = 8.0f * density;

    labelPaint.setTextSize(resources.getDimension(R.dimen.text_label));
    labelPaint.setColor(ContextCompat.getColor(context, R.color.dark_grey));
    labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
    labelPaint.setTextAlign(Paint.Align.CENTER);
    tickPaint.setTextSize(resources.getDimension(R.dimen.text_supporting));
    tickPaint.setColor(ContextCompat.getColor(context, R.color.mid_grey));
    barLabelPaint.setTextSize(resources.getDimension(R.dimen.text_supporting));
    barLabelPaint.setTextAlign(Paint.Align.CENTER);
    axisPaint.setColor(ContextCompat.getColor(context, R.color.mid_grey));
    axisPaint.setStrokeWidth(density);
    gridPaint.setColor(ContextCompat.getColor(context, R.color.white));
    gridPaint.setStrokeWidth(density);
    referencePaint.setStrokeWidth(2.0f * density);
  }
  
  public final ArrayList<Double> computeTickValues() {
    ArrayList<Double> tickValues = new ArrayList<Double>();
    // Both ends are included, for example min 0, max 10 and step 2.5 give round(4) = 4 and ticks
    // 0, 2.5, 5, 7.5 and 10; rounding absorbs floating-point error in the division.
    long tickCount = Math.round((maxValue - minValue) / tickStep);
    for (long tick = 0; tick <= tickCount; tick += 1)
      tickValues.add(minValue + tick * tickStep);
    return tickValues;
  }
  
  public final float valueToY(
      double value,
      float axisTop,
      float axisBottom) {
    // Values outside the range are clamped to its edges. For min 0, max 10, top 0 and bottom 100,
    // the value 2.5 maps to 100 - 0.25 * 100 = 75. The range must not be empty, since maxValue -
    // minValue is the divisor.
    value = Math.max(minValue, Math.min(maxValue, value));
    return (float) (axisBottom - (value - minValue)
      / (maxValue - minValue) * (axisBottom - axisTop));
  }

  public List<Bar> getBars() {
    // Callers get a copy, so changing it does not change what is drawn.
    return new ArrayList<Bar>(bars);
  }
  public List<ReferenceLine> getReferenceLines() {
    return new ArrayList<ReferenceLine>(referenceLines);
  }

  @Override public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    
    // This is the height of one line of tick text, not a width; it reserves a strip for the
    // rotated axis title and space above and below the axis.
    float axisLabelWidth = tickPaint.descent() - tickPaint.ascent();
 
    float labelHeight = labelPaint.descent() - labelPaint.ascent();

    // Uses the same rounded integer text as the tick labels drawn below, so the widest one fits
    // left of the axis.
    float maxValueLabelWidth = 0.0f;
    for (double tickValue : computeTickValues())
      maxValueLabelWidth = Math.max(
          maxValueLabelWidth,
          tickPaint.measureText(String.valueOf(Math.round(tickValue))));
    
    // From the left: padding, rotated title, gap, tick labels, gap.
    float axisLeft = getPaddingLeft() + axisLabelWidth +  gap
                   + maxValueLabelWidth + gap;
    float axisRight = getWidth() - getPaddingRight();

    // Each bar gets an equal horizontal slot; with no bars the width stays 0 and avoids dividing
    // by zero.
    float barLabelWidth = bars.isEmpty() ? 0.0f : (axisRight - axisLeft) / bars.size();
    
    // wrap each bar description into lines that fit the bar slot
    ArrayList<List<String>> splitBarLabels = new ArrayList<List<String>>();
    int maxLineCount = 0;
    for (Bar bar : bars) {
        String label = bar.label;
        float maxLabelWidth= barLabelWidth - gap;
        ArrayList<String> lines = new ArrayList<String>();
        StringBuilder line = new StringBuilder();
        // Greedy wrap: words join the current line while it fits the slot minus the gap. A word
        // wider than the limit still takes a line of its own, and an empty label yields one empty
        // line.
        for (String word : label.trim().split("\\s+")) {
            String lineWord = line.length()==0 ? word : line + " " + word;
            if (line.length() > 0 && labelPaint.measureText(lineWord) > maxLabelWidth) {
                lines.add(line.toString());
                line = new StringBuilder(word);
            }
            else
                line = new StringBuilder(lineWord);
        }
        lines.add(line.toString());
        splitBarLabels.add(lines);
        maxLineCount  =  Math.max(maxLineCount, lines.size());
        
    }
    // All descriptions start at one y, set by the label with the most lines.
    float labelTop = getHeight() - getPaddingBottom() - maxLineCount*labelHeight;

    float axisTop = getPaddingTop() + axisLabelWidth + gap / 2;
    // The extra room above and below lets a value label fit beyond a bar that reaches the top or
    // bottom of the range.
    float axisBottom = labelTop - gap  - axisLabelWidth - gap / 2;

    tickPaint.setTextAlign(Paint.Align.RIGHT);
    
    // vertically center tick labels on their grid lines
    float yOff = -(tickPaint.descent() + tickPaint.ascent())/2;
    
    for (double tickValue : computeTickValues()) {
      float y = valueToY(tickValue, axisTop, axisBottom);
      canvas.drawLine(axisLeft, y, axisRight, y, gridPaint);
      canvas.drawText(
          String.valueOf(Math.round(tickValue)),
          axisLeft - gap,
          y + yOff,
          tickPaint);
    }

    canvas.drawLine(axisLeft, axisTop, axisLeft, axisBottom, axisPaint);
    
    tickPaint.setTextAlign(Paint.Align.CENTER);
    canvas.save();
    // After the counter-clockwise turn the local y axis points right, so dropping the baseline by
    // the ascent keeps the title inside the left strip.
    canvas.rotate(-90.0f, getPaddingLeft(), (axisTop + axisBottom) / 2.0f);
    canvas.drawText(
        axisTitle,
        getPaddingLeft(),
        (axisTop + axisBottom) / 2.0f - tickPaint.ascent(),
        tickPaint);
    canvas.restore();

    // If zero lies outside the range, it is clamped and bars grow from the nearest edge.
    float zeroLineY = valueToY(0.0, axisTop, axisBottom);
    
    // Bars fill 70% of their slot, centred in it.
    float barWidth = barLabelWidth * 0.7f;
    
    for (int i = 0; i < bars.size(); ++i) {
      Bar bar = bars.get(i);
    
      float barCenterX = axisLeft + (i + 0.5f) * barLabelWidth;
      double barValue = bar.value;
      int barColor = bar.color;
      
      float y = valueToY(barValue, axisTop, axisBottom);
  

      // Taking min and max of the two ends keeps the rectangle valid for bars below zero.
      barPaint.setColor(barColor);

      // 0-line is drawn last, do not draw bars over it
      canvas.drawRect(
          barCenterX - barWidth / 2.0f,
          Math.min(zeroLineY, y),
          barCenterX + barWidth / 2.0f,
          Math.max(zeroLineY, y),
          barPaint);

      barLabelPaint.setColor(barColor);
      // Negative bars carry their value label under their lower end, the others above their top.
      float labelY = (barValue < 0)
              // label under bar
              ? y + gap / 2 - barLabelPaint.ascent()
              // above
              : y - gap / 2 - barLabelPaint.descent();
      
      canvas.drawText(
          bar.valueLabel,
          barCenterX,
          labelY, 
          barLabelPaint);
      // draw the description using split labels
      List<String> labelgroup = splitBarLabels.get(i);
      // The first baseline sits one ascent below labelTop; later lines step down by labelHeight.
      float lY = labelTop - labelPaint.ascent();
      for (String line : labelgroup) {
          canvas.drawText(line, barCenterX, lY, labelPaint);
          lY += labelHeight;
      }
      
    }

    // draw zero-line over bars
    canvas.drawLine(axisLeft, zeroLineY, axisRight, zeroLineY, axisPaint);
    
    // reference lines
    for (ReferenceLine referenceLine: referenceLines) {
        float y = valueToY(-2.0, axisTop, axisBottom);
        // The shared paint takes each line's colour before that line is drawn.
        referencePaint.setColor(referenceLine.color);
        canvas.drawLine(axisLeft, y, axisRight, y, referencePaint);
    }
  }

  public void setBars(List<Bar> bars) {
    // The list is copied, and invalidate schedules onDraw with the new bars.
    this.bars = new ArrayList<Bar>(bars);
    invalidate();
  }

  public void setReferenceLines(List<ReferenceLine> referenceLines) {
    this.referenceLines = new ArrayList<ReferenceLine>(referenceLines);
    invalidate();

  }
}
