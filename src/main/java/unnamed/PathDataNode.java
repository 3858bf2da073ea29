/*
 * Turns a sequence of SVG-style path commands, each a letter with packed float arguments, into
 * drawing calls on an android.graphics.Path. toPath walks the nodes in order and carries three
 * things from one node to the next: the current point, the last control point and the subpath
 * start, since relative, smooth and close commands depend on them. Elliptical arcs go to drawArc,
 * which maps the arc onto a unit circle, finds its centre and sweep, and emits cubic Béziers for
 * slices of at most π/4.
 */
package unnamed;

import android.graphics.Path;
import android.util.Log;

public final class PathDataNode {
    public char command;
    /**
     * Arguments for one or more repetitions of the command, consumed in groups whose size toPath
     * picks from the letter; upper-case letters take absolute coordinates and lower-case ones
     * relative coordinates.
     */
    public float[] params;

    /**
     * Appends an arc from (x0, y0) to (x1, y1) on an ellipse with radii a and b rotated by
     * rotate_degrees. largeArc and sweep pick one of the two possible centres and the direction,
     * with sweep true meaning increasing angle.
     */
    public static void drawArc(Path path, float x0, float y0, float x1, float y1, float a, float b, float rotate_degrees, boolean largeArc, boolean sweep) {
        double theta = Math.toRadians(rotate_degrees);
        double cos_th = Math.cos(theta);
        double sin_th = Math.sin(theta);
        double e1x = x0;
        double e1y = y0;
        double ad = a;
        // start and end points rotated back and scaled to a unit circle
        double x0p = (e1y * sin_th + e1x * cos_th) / ad;
        double bd = b;
        double y0p = (e1y * cos_th + -x0 * sin_th) / bd;
        double y1d = y1;
        double x1p = (y1d * sin_th + x1 * cos_th) / ad;
        double y1p = (y1d * cos_th + -x1 * sin_th) / bd;
        double dx = x0p - x1p;
        double dy = y0p - y1p;
        double xm = (x0p + x1p) / 2.0;
        double ym = (y0p + y1p) / 2.0;
        // d is the squared chord length in unit-circle space.
        double d = dy * dy + dx * dx;
        if (d == 0.0) {
            Log.w("PathParser", " Points are coincident");
            return;
        }
        // The centre lies sqrt(r) times the chord vector, turned 90 degrees, from the midpoint,
        // which is a distance of sqrt(1 - d/4). For endpoints (1,0) and (-1,0), d = 4 and r = 0,
        // so the centre is the midpoint; d above 4 means the radii cannot span the chord.
        double r = 1.0 / d - 0.25;
        if (r < 0.0) {
            Log.w("PathParser", "Points are too far apart " + d);
            // Scaling both radii by sqrt(d)/1.99999 shrinks the chord to just under the diameter.
            // For d = 16 the radii grow by about 2.00001, and the recursive call sees d of about
            // 3.99996 and an r just above zero.
            float adjust = (float) (Math.sqrt(d) / 1.99999);
            PathDataNode.drawArc(path, x0, y0, x1, y1, a * adjust, adjust * b, rotate_degrees, largeArc, sweep);
            return;
        }
        double s = Math.sqrt(r);
        double sdx = s * dx;
        double sdy = s * dy;
        double cx;
        double cy;
        // Equal flags put the centre on one side of the chord and differing flags on the other;
        // together with the sweep correction below, this chooses the longer or shorter arc.
        if (largeArc == sweep) {
            cx = xm - sdy;
            cy = ym + sdx;
        } else {
            cx = xm + sdy;
            cy = ym - sdx;
        }
        double eta0 = Math.atan2(y0p - cy, x0p - cx);
        double etaDelta = Math.atan2(y1p - cy, x1p - cx) - eta0;
        // The raw angle difference lies between -2π and 2π; when its sign disagrees with sweep it
        // is shifted by a full turn. For example, -π/2 with sweep true becomes 3π/2.
        if (sweep != (etaDelta >= 0.0)) {
            if (etaDelta > 0.0) {
                etaDelta -= 6.283185307179586;
            } else {
                etaDelta += 6.283185307179586;
            }
        }
        double cxScaled = cx * ad;
        double cyScaled = cy * bd;
        double centerX = cxScaled * cos_th - cyScaled * sin_th;
        double centerY = cyScaled * cos_th + cxScaled * sin_th;
        // Each segment spans at most π/4: a sweep of 100 degrees (about 1.745 rad) gives
        // ceil(2.22) = 3 segments of about 33.3 degrees.
        int n_segs = (int) Math.ceil(Math.abs(etaDelta * 4.0 / Math.PI));
        double cosEta1 = Math.cos(eta0);
        double sinEta1 = Math.sin(eta0);
        double negA = -ad;
        double negACos = negA * cos_th;
        double bSin = bd * sin_th;
        // ep1 is the derivative of the rotated ellipse point with respect to the angle at eta0,
        // that is, the tangent at the segment start.
        double ep1xPrime = negACos * sinEta1 - bSin * cosEta1;
        double negASin = negA * sin_th;
        double bCos = bd * cos_th;
        double ep1yPrime = cosEta1 * bCos + sinEta1 * negASin;
        double anglePerSegment = etaDelta / n_segs;
        int segOffset = 0;
        while (segOffset < n_segs) {
            double eta2 = eta0 + anglePerSegment;
            double sin_eta2 = Math.sin(eta2);
            double cos_eta2 = Math.cos(eta2);
            double e2x = ad * cos_th * cos_eta2 + centerX - bSin * sin_eta2;
            double e2y = bCos * sin_eta2 + (ad * sin_th * cos_eta2 + centerY);
            double ep2xPrime = negACos * sin_eta2 - bSin * cos_eta2;
            double ep2yPrime = cos_eta2 * bCos + sin_eta2 * negASin;
            double eta = eta2 - eta0;
            double tan = Math.tan(eta / 2.0);
            double sin_eta = Math.sin(eta);
            // t scales the tangents into control-point offsets for a cubic spanning angle eta; for
            // eta = π/4 it is about 0.265.
            double t = (Math.sqrt(tan * 3.0 * tan + 4.0) - 1.0) * sin_eta / 3.0;
            path.rLineTo(0.0f, 0.0f);
            // The first control point is the start pushed along its tangent, and the second is the
            // end pulled back along its tangent. cubicTo starts at the path's current point, so
            // callers must pass that point as (x0, y0).
            path.cubicTo((float) (ep1xPrime * t + e1x), (float) (ep1yPrime * t + e1y), (float) (e2x - t * ep2xPrime),
                    (float) (e2y - t * ep2yPrime), (float) e2x, (float) e2y);
            ++segOffset;
            // The end point and its tangent become the next segment's start, so the segments join
            // without a corner.
            e1x = e2x;
            e1y = e2y;
            eta0 = eta2;
            ep1yPrime = ep2yPrime;
            ep1xPrime = ep2xPrime;
        }
    }

    /**
     * prevCmd starts as 'm', so a leading smooth command finds no curve to reflect.
     */
    public static void toPath(PathDataNode[] nodes, Path path) {
        float current_x = 0.0f;
        float current_y = 0.0f;
        float ctrl_point_x = 0.0f;
        float ctrl_point_y = 0.0f;
        float move_x = 0.0f;
        float move_y = 0.0f;
        char prevCmd = 'm';
        int i = 0;
        while (i < nodes.length) {
            PathDataNode node = nodes[i];
            char cmd = node.command;
            float[] val = node.params;
            // Working copies for this node, written back after all of its argument groups are
            // consumed.
            float currentX = current_x;
            float currentY = current_y;
            float ctrlPointX = ctrl_point_x;
            float ctrlPointY = ctrl_point_y;
            float currentSegmentStartX = move_x;
            float currentSegmentStartY = move_y;
            // The default of 2 floats per group covers M, L and T. A node holding several groups
            // repeats the command; for example, L with six floats draws three lines.
            int incr = 2;
            switch (cmd) {
                case 'A': 
                case 'a': {
                    incr = 7;
                    break;
                }
                case 'C': 
                case 'c': {
                    incr = 6;
                    break;
                }
                case 'H': 
                case 'V': 
                case 'h': 
                case 'v': {
                    incr = 1;
                    break;
                }
                case 'S': 
                case 's': 
                case 'Q': 
                case 'q': {
                    incr = 4;
                    break;
                }
                // Close returns the current and control points to the subpath start and moves
                // there, so a following relative command starts from that point.
                case 'Z': 
                case 'z': {
                    path.close();
                    currentX = currentSegmentStartX;
                    ctrlPointX = currentSegmentStartX;
                    currentY = currentSegmentStartY;
                    ctrlPointY = currentSegmentStartY;
                    path.moveTo(currentX, currentY);
                }
            }
            int k = 0;
            // Arguments must come in whole groups of incr floats; a short last group reads past
            // the array and throws ArrayIndexOutOfBoundsException.
            while (k < val.length) {
                // Case labels are the character codes of the command letters: 99 'c', 67 'C', 115
                // 's', 83 'S', 113 'q', 81 'Q', 116 't', 84 'T', 104 'h', 72 'H', 118 'v', 86 'V',
                // 108 'l', 76 'L', 109 'm', 77 'M', 65 'A', 97 'a'.
                switch (cmd) {
                    case 99: {
                        path.rCubicTo(val[k + 0], val[k + 1], val[k + 2], val[k + 3], val[k + 4], val[k + 5]);
                        // The control point is stored in absolute form (current point plus the
                        // second control offset) so a later s or S can reflect it.
                        ctrlPointX = currentX + val[k + 2];
                        ctrlPointY = currentY + val[k + 3];
                        currentX += val[k + 4];
                        currentY += val[k + 5];
                        break;
                    }
                    case 67: {
                        path.cubicTo(val[k + 0], val[k + 1], val[k + 2], val[k + 3], val[k + 4], val[k + 5]);
                        currentX = val[k + 4];
                        currentY = val[k + 5];
                        ctrlPointX = val[k + 2];
                        ctrlPointY = val[k + 3];
                        break;
                    }
                    case 115: {
                        // After a cubic, the first control offset is the reflection of the last
                        // control point, current minus control; otherwise it is zero. With current
                        // (10,10) and control (8,6), the offset is (2,4).
                        float reflectiveCtrlPointX = 0.0f;
                        float reflectiveCtrlPointY = 0.0f;
                        if (prevCmd == 'c' || prevCmd == 's' || prevCmd == 'C' || prevCmd == 'S') {
                            reflectiveCtrlPointX = currentX - ctrlPointX;
                            reflectiveCtrlPointY = currentY - ctrlPointY;
                        }
                        path.rCubicTo(reflectiveCtrlPointX, reflectiveCtrlPointY, val[k + 0], val[k + 1], val[k + 2], val[k + 3]);
                        ctrlPointX = currentX + val[k + 0];
                        ctrlPointY = currentY + val[k + 1];
                        currentX += val[k + 2];
                        currentY += val[k + 3];
                        break;
                    }
                    case 83: {
                        // Absolute form of the same reflection, 2·current − control: current
                        // (10,10) and control (8,6) give (12,14).
                        float reflectiveCtrlPointX = currentX;
                        float reflectiveCtrlPointY = currentY;
                        if (prevCmd == 'c' || prevCmd == 's' || prevCmd == 'C' || prevCmd == 'S') {
                            reflectiveCtrlPointX = currentX * 2.0f - ctrlPointX;
                            reflectiveCtrlPointY = currentY * 2.0f - ctrlPointY;
                        }
                        path.cubicTo(reflectiveCtrlPointX, reflectiveCtrlPointY, val[k + 0], val[k + 1], val[k + 2], val[k + 3]);
                        ctrlPointX = val[k + 0];
                        ctrlPointY = val[k + 1];
                        currentX = val[k + 2];
                        currentY = val[k + 3];
                        break;
                    }
                    case 113: {
                        path.rQuadTo(val[k + 0], val[k + 1], val[k + 2], val[k + 3]);
                        ctrlPointX = currentX + val[k + 0];
                        ctrlPointY = currentY + val[k + 1];
                        currentX += val[k + 2];
                        currentY += val[k + 3];
                        break;
                    }
                    case 81: {
                        path.quadTo(val[k + 0], val[k + 1], val[k + 2], val[k + 3]);
                        ctrlPointX = val[k + 0];
                        ctrlPointY = val[k + 1];
                        currentX = val[k + 2];
                        currentY = val[k + 3];
                        break;
                    }
                    case 116: {
                        // The implied control point is reflected only after a quadratic. It is
                        // stored as the new control point because t carries none of its own, so a
                        // chain of t commands keeps reflecting.
                        float reflectiveCtrlPointX = 0.0f;
                        float reflectiveCtrlPointY = 0.0f;
                        if (prevCmd == 'q' || prevCmd == 't' || prevCmd == 'Q' || prevCmd == 'T') {
                            reflectiveCtrlPointX = currentX - ctrlPointX;
                            reflectiveCtrlPointY = currentY - ctrlPointY;
                        }
                        path.rQuadTo(reflectiveCtrlPointX, reflectiveCtrlPointY, val[k + 0], val[k + 1]);
                        ctrlPointX = currentX + reflectiveCtrlPointX;
                        ctrlPointY = currentY + reflectiveCtrlPointY;
                        currentX += val[k + 0];
                        currentY += val[k + 1];
                        break;
                    }
                    case 84: {
                        float reflectiveCtrlPointX = currentX;
                        float reflectiveCtrlPointY = currentY;
                        if (prevCmd == 'q' || prevCmd == 't' || prevCmd == 'Q' || prevCmd == 'T') {
                            reflectiveCtrlPointX = 2.0f * currentX - ctrlPointX;
                            reflectiveCtrlPointY = 2.0f * currentY - ctrlPointY;
                        }
                        path.quadTo(reflectiveCtrlPointX, reflectiveCtrlPointY, val[k + 0], val[k + 1]);
                        ctrlPointX = reflectiveCtrlPointX;
                        ctrlPointY = reflectiveCtrlPointY;
                        currentX = val[k + 0];
                        currentY = val[k + 1];
                        break;
                    }
                    case 104: {
                        path.rLineTo(val[k + 0], 0.0f);
                        currentX += val[k + 0];
                        break;
                    }
                    case 72: {
                        path.lineTo(val[k + 0], currentY);
                        currentX = val[k + 0];
                        break;
                    }
                    case 118: {
                        path.rLineTo(0.0f, val[k + 0]);
                        currentY += val[k + 0];
                        break;
                    }
                    case 86: {
                        path.lineTo(currentX, val[k + 0]);
                        currentY = val[k + 0];
                        break;
                    }
                    case 108: {
                        path.rLineTo(val[k + 0], val[k + 1]);
                        currentX += val[k + 0];
                        currentY += val[k + 1];
                        break;
                    }
                    case 76: {
                        path.lineTo(val[k + 0], val[k + 1]);
                        currentX = val[k + 0];
                        currentY = val[k + 1];
                        break;
                    }
                    case 109: {
                        // The first pair of an m node moves the pen and starts a new subpath;
                        // further pairs are drawn as relative lines.
                        currentX += val[k + 0];
                        currentY += val[k + 1];
                        if (k > 0) {
                            path.rLineTo(val[k + 0], val[k + 1]);
                        } else {
                            path.rMoveTo(val[k + 0], val[k + 1]);
                            currentSegmentStartX = currentX;
                            currentSegmentStartY = currentY;
                        }
                        break;
                    }
                    case 77: {
                        currentX = val[k + 0];
                        currentY = val[k + 1];
                        if (k > 0) {
                            path.lineTo(val[k + 0], val[k + 1]);
                        } else {
                            path.moveTo(val[k + 0], val[k + 1]);
                            currentSegmentStartX = currentX;
                            currentSegmentStartY = currentY;
                        }
                        break;
                    }
                    case 65: {
                        // Argument order is rx, ry, x-axis rotation, large-arc flag, sweep flag,
                        // end x, end y; any non-zero flag counts as true.
                        boolean largeArc = val[k + 3] != 0.0f;
                        boolean sweep = val[k + 4] != 0.0f;
                        PathDataNode.drawArc(path, currentX, currentY, val[k + 5], val[k + 6], val[k + 0], val[k + 1], val[k + 2], largeArc, sweep);
                        currentX = val[k + 5];
                        currentY = val[k + 6];
                        ctrlPointX = currentX;
                        ctrlPointY = currentY;
                        break;
                    }
                    case 97: {
                        boolean largeArc = val[k + 3] != 0.0f;
                        boolean sweep = val[k + 4] != 0.0f;
                        // The relative endpoint is made absolute, since drawArc works in absolute
                        // coordinates.
                        PathDataNode.drawArc(path, currentX, currentY, val[k + 5] + currentX, val[k + 6] + currentY, val[k + 0], val[k + 1], val[k + 2], largeArc, sweep);
                        currentX += val[k + 5];
                        currentY += val[k + 6];
                        ctrlPointX = currentX;
                        ctrlPointY = currentY;
                    }
                }
                k += incr;
                // Updated per group, so the second group of an S node reflects the curve drawn by
                // the first.
                prevCmd = cmd;
            }
            move_x = currentSegmentStartX;
            move_y = currentSegmentStartY;
            current_x = currentX;
            current_y = currentY;
            ctrl_point_x = ctrlPointX;
            ctrl_point_y = ctrlPointY;
            // Also set here, so a node with no arguments, such as Z, still counts as the previous
            // command.
            prevCmd = nodes[i].command;
            ++i;
        }
    }
}
