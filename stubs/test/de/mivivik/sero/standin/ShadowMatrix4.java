// Stand-in for libGDX's native matrix math (Matrix4): the same column-major operations in Java.
package de.mivivik.sero.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

@Implements(className = "com.badlogic.gdx.math.Matrix4", isInAndroidSdk = false)
public class ShadowMatrix4 {
	@Implementation
	protected static void mul(float[] mata, float[] matb) {
		float[] product = new float[16];
		for (int col = 0; col < 4; col++)
			for (int row = 0; row < 4; row++)
				for (int k = 0; k < 4; k++)
					product[col * 4 + row] += mata[k * 4 + row] * matb[col * 4 + k];
		System.arraycopy(product, 0, mata, 0, 16);
	}

	@Implementation
	protected static boolean inv(float[] values) {
		Matrix4 matrix = new Matrix4(values);
		if (matrix.det() == 0)
			return false;
		System.arraycopy(matrix.inv().val, 0, values, 0, 16);
		return true;
	}

	@Implementation
	protected static void prj(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
		Matrix4 matrix = new Matrix4(mat);
		Vector3 vec = new Vector3();
		for (int i = offset; i < offset + numVecs * stride; i += stride) {
			vec.set(vecs[i], vecs[i + 1], vecs[i + 2]).prj(matrix);
			vecs[i] = vec.x;
			vecs[i + 1] = vec.y;
			vecs[i + 2] = vec.z;
		}
	}
}
