/*
 * Builds the linear system for y = a·x² + b·x + c through three points: a start point, an end
 * point, and the start mirrored about the end point's x. The mirroring puts the axis of symmetry
 * at the end point's x. The coefficients are kept in params as a, b, c. getMinXForY and
 * getMaxXForY solve that quadratic for a given y and return its smaller or larger root.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class SymmetricParabolaAlongY {
    private float[] params = new float[3];
    
    public SymmetricParabolaAlongY(Vector2 startPoint,Vector2 endPoint) {

        // third point, mirrored from the start point about the end point's x
        Vector2 thirdPoint = new Vector2(0, 0);
        // Example: start (0, 0) and end (100, 50) give a third point of (200, 0).
        thirdPoint.x = endPoint.x * 2 - startPoint.x;
        thirdPoint.y = startPoint.y;

        // find the values of a, b and c by solving the matrix equation y = aX^2 + bX + c

        /*
        |y1| = |x1*x1   x1    1|  |a|
        |y2|   |x2*x2   x2    1|  |b|
        |y3|   |x3*x3   x3    1|  |c| 
        */
        findTheParameters(startPoint, endPoint, thirdPoint);
    }

    /**
     * Fills the x matrix from the squares, values and ones of the three x coordinates, and the
     * first column of the y matrix from their y values. It inverts the x matrix, multiplies, and
     * reads a, b, c from entries 0, 3 and 6.
     */
    private void findTheParameters(Vector2 firstPoint, Vector2 secondPoint, Vector2 thirdPoint) {
        // x matrix
        Matrix3 matrixX = new Matrix3();
        matrixX.val[0] = firstPoint.x*firstPoint.x;
        matrixX.val[1] = firstPoint.x;
        matrixX.val[2] = 1;
        matrixX.val[3] = secondPoint.x*secondPoint.x;
        matrixX.val[4] = secondPoint.x;
        matrixX.val[5] = 1;
        matrixX.val[6] = thirdPoint.x*thirdPoint.x;
        matrixX.val[7] = thirdPoint.x;
        matrixX.val[8] = 1;
        
        // y matrix
        Matrix3 matrixY = new Matrix3();
        matrixY.val[0] = firstPoint.y;
        matrixY.val[1] = 0;
        matrixY.val[2] = 0;
        matrixY.val[3] = secondPoint.y;
        matrixY.val[4] = 0;
        matrixY.val[5] = 0;
        matrixY.val[6] = thirdPoint.y;
        matrixY.val[7] = 0;
        matrixY.val[8] = 0;
        
        // solve X.A = Y for A = (a, b, c) using the inverse of X
        
        try {
            // A singular matrix, as when start and end share an x so all three x values match, is
            // only printed, and the multiplication below still runs.
            matrixX.inv();
        }catch (GdxRuntimeException e) {
            e.printStackTrace();
        }
        
        Matrix3 tempMatrix = matrixY.mul(matrixX);
        
        params[0] = tempMatrix.val[0];
        params[1] = tempMatrix.val[3];
        params[2] = tempMatrix.val[6];  
    }

    /**
     * Solves a·x² + b·x + (c − y) = 0 and picks the smaller root explicitly, because a negative a
     * reverses the order of the ± roots. A y beyond the vertex makes the determinant negative and
     * the result NaN. With a = 0 it solves the line, and b = 0 then divides by zero.
     */
    public float getMinXForY(float getY) {
        float a = params[0];
        float b = params[1];
        float c = params[2];

        if (a != 0) {
            float determinant = b*b - 4*a*(c-getY);
            double root = Math.sqrt(determinant);
            float root1 = ((float)(-params[1] - root) / (2*params[0]));
            float root2 = ((float)(-params[1] + root) / (2*params[0]));

            return root1 <= root2 ? root1 : root2;
        } else
            return ((getY - c) / b);
    }

    /**
     * Same as getMinXForY but returns the larger root.
     */
    public float getMaxXForY(float getY) {
        float a = params[0];
        float b = params[1];
        float c = params[2];
        
        if (a != 0) {
            float determinant = b*b - 4*a*(c-getY);
            double root = Math.sqrt(determinant);
            float root1 = ((float)(-params[1] - root) / (2*params[0]));
            float root2 = ((float)(-params[1] + root) / (2*params[0]));
            
            return root1 > root2 ? root1 : root2;
        } else
            return ((getY - c) / b);
    }

    /**
     * Returns the internal array itself, so writing into it changes this object's coefficients.
     */
    public float[] getParams() {
        return params;
    }
    
}
