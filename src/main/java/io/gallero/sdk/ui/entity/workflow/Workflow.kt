package io.gallero.sdk.ui.entity.workflow

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The steps that the workflow scanner takes the user through, one after another. */
@Parcelize
class Workflow(val steps: List<WorkflowStep>, val name: String) : Parcelable
