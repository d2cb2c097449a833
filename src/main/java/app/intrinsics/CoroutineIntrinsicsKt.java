/*
 * Static helpers around Kotlin's coroutine intrinsics. One returns the shared suspension marker,
 * one is a private intrinsic stub that can only throw, and one does nothing.
 */
package app.intrinsics;

import kotlin.internal.InlineOnly;

import kotlin.NotImplementedError;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;

import kotlin.SinceKotlin;

import androidx.annotation.NonNull;

public class CoroutineIntrinsicsKt {

	@NonNull
	public static final Object getCOROUTINE_SUSPENDED() {
		// A suspending call returns this singleton instead of a value when it has suspended, so
		// callers compare results against it by identity.
		return CoroutineSingletons.COROUTINE_SUSPENDED;
	}

	@InlineOnly
	@SinceKotlin(version = "1.3")
	private static final <T> Object suspendCoroutineUninterceptedOrReturn(
		Function1<? super Continuation<? super T>, ? extends Object> function1,
		Continuation<? super T> continuation) {
		// No Java body exists for this intrinsic, so any direct call fails with this error.
		throw new NotImplementedError("Implementation of suspendCoroutineUninterceptedOrReturn is intrinsic");
	}

	@SinceKotlin(version = "1.3")
	public static void noOp() {

	}

}
