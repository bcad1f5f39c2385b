/*
 * Shows the card SDK's cards screen in its own activity with a close button that finishes it.
 * Before adding the cards fragment, onCreate prepares the SDK: it clears earlier cards, passes the
 * one claim from the launching intent, sets the card image and hides the NFC tutorial.
 */
package online.jaldano.groupemutuel.veka

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ch.ti8m.vk.vicsdk.MyCardsFragment
import ch.ti8m.vk.vicsdk.TutorialScreen
import ch.ti8m.vk.vicsdk.VicSdk
import online.jaldano.groupemutuel.R
import online.jaldano.groupemutuel.databinding.VekaBinding

class VekaActivity: AppCompatActivity() {

    private lateinit var binding: VekaBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VekaBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.close.setOnClickListener {
            finish()
        }
        VicSdk.clearCards()
        // The extra is put by VekaModule.showCards. If the activity is launched without it, the !!
        // throws a NullPointerException and onCreate fails.
        VicSdk.setVekaNrClaims(arrayOf(intent.getStringExtra(VekaModule.VEKA_NRCLAIM)!!))
        VicSdk.setCardImage(R.drawable.vicard)
        resources.updateConfiguration(resources.configuration, resources.displayMetrics)
        VicSdk.hideTutorialScreen(TutorialScreen.NFC_SCREEN)
        // On recreation, such as a rotation, the fragment manager restores the cards fragment.
        if (savedInstanceState == null) {
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.veka_card_layout, MyCardsFragment())
            fragmentTransaction.commit()
        }
    }

}
