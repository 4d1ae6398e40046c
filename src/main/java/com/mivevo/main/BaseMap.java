package com.mivevo.main;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A layer of the GL map drawn as one textured quad: the quad's four corners (mPosition, in GL
 * units, mirrored in the direct buffer mPositionBuffer that glVertexAttribPointer reads), the
 * texture coordinates the subclass supplies, and the texture built from the layer's data.
 */
public abstract class BaseMap {

    protected Context mContext;
    protected float[] mPosition = new float[8];
    protected FloatBuffer mPositionBuffer;
    protected FloatBuffer mCoordinateBuffer;
    protected int mTextureId;
    /** Metres per cell of the layer's data; 0 while none is loaded. */
    protected float mResolution;
    protected boolean isProtobuf;

    public BaseMap(Context context) {
        mContext = context;
        mPositionBuffer = ByteBuffer.allocateDirect(mPosition.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mPositionBuffer.put(mPosition).position(0);
    }

    /** Forgets the loaded data. */
    public abstract void resetMap();

    /**
     * Draws the layer with the current program.
     *
     * @param pHandler attribute of the vertex positions
     * @param cHandler attribute of the texture coordinates
     */
    public abstract void drawMap(int pHandler, int cHandler);

    /** Uploads the layer's bitmap as a texture on the GL thread and returns its id (0 for none). */
    public abstract int createTexture();
}
