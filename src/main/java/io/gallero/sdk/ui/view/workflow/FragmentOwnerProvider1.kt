package io.gallero.sdk.ui.view.workflow

import androidx.fragment.app.Fragment

/**
 * An adapter class for creating delegated properties that depend on the fragment as their owner.
 *
 * @param fragment The fragment instance that serves as the property owner.
 */
class FragmentOwnerProvider1(private val fragment: Fragment) : () -> Fragment {
    /**
     * Returns the same fragment instance on every call; nothing is looked up or copied.
     */
    override fun invoke(): Fragment {
        return fragment
    }
}
