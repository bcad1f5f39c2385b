// Stand-in for the SDK's camera API (the camera is a device): what an engine's frame handler
// reports for a frame, its result or its error (such as a refused licence).
package io.gallero.sdk.camera

sealed class FrameHandlerResult<out T, out E> {
    data class Success<out T, out E>(val value: T) : FrameHandlerResult<T, E>()
    data class Failure<out T, out E>(val error: E) : FrameHandlerResult<T, E>()
}
