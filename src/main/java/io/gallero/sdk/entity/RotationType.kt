package io.gallero.sdk.entity

/** A page's turn, clockwise, in steps of 90 degrees. */
enum class RotationType(val degrees: Float) {
    ROTATION_0(0f),
    ROTATION_90(90f),
    ROTATION_180(180f),
    ROTATION_270(270f);

    companion object {
        /** The turn a further 90 degrees clockwise. */
        @JvmStatic
        fun rotateClockwise(rotation: RotationType): RotationType = values()[(rotation.ordinal + 1) % values().size]
    }
}
