/*
 * Final subclass of CoroutineIntrinsicsKt whose private constructor prevents any instances.
 */
package app.intrinsics;

public final class CoroutineIntrinsicsImpl extends CoroutineIntrinsicsKt {

	private CoroutineIntrinsicsImpl() {
	}

}
