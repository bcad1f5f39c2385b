/*
 * Shows a horizontally swiping tutorial with one full-width page for each TutorialScreen taken
 * from VicSdk, plus close, continue and finish buttons. onCreate first builds the screen list. It
 * then wires a RecyclerView with a horizontal LinearLayoutManager and a PagerSnapHelper so the
 * view pages one item at a time. The adapter and the scroll listener read the same tutorialScreens
 * list, so its size sets both how many pages exist and which index counts as last.
 * TutorialPageViewHolder.bind fills in each page's texts and images from the screen's enum value.
 */
package ch.ti8m.vk.vicsdk

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import ch.ti8m.vk.vicsdk.databinding.ActivityTutorialBinding
import ch.ti8m.vk.vicsdk.databinding.VkTutorialViewBinding
import ch.ti8m.vk.vicsdk.utils.PagerIndicator
import ch.ti8m.vk.vicsdk.utils.Utils

class TutorialActivity : BaseActivity() {

    lateinit var binding: ActivityTutorialBinding
    lateinit var tutorialScreens: MutableList<TutorialScreen>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // toMutableList gives this activity its own list, so removing a screen below changes only
        // this tutorial's pages.
        tutorialScreens = VicSdk.getTutorialScreens().toMutableList()
        // The extra defaults to true, so the back-of-card page is dropped only when the caller
        // explicitly passes false. If the list holds that screen twice, remove takes out only the
        // first entry.
        if (
            tutorialScreens.contains(TutorialScreen.BACK_OF_CARD_SCREEN) &&
            !intent.getBooleanExtra("showBacksideTutorialScreen", true)
        ) {
            tutorialScreens.remove(TutorialScreen.BACK_OF_CARD_SCREEN)
        }

        binding.tutorialRecycler.adapter = TutorialPageAdapter(this, tutorialScreens)
        val snapHelper = PagerSnapHelper()
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.tutorialRecycler.layoutManager = layoutManager
        binding.tutorialRecycler.overScrollMode = View.OVER_SCROLL_NEVER
        binding.tutorialRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Mid-swipe no page may be fully visible, which yields -1 and shows Continue. With
                // three screens, resting on index 2 matches size - 1 and swaps in Finish.
                val currentItem = layoutManager.findLastCompletelyVisibleItemPosition()
                if (currentItem == tutorialScreens.size - 1) {
                    binding.buttonContinue.visibility = View.GONE
                    binding.buttonFinish.visibility = View.VISIBLE
                } else {
                    binding.buttonContinue.visibility = View.VISIBLE
                    binding.buttonFinish.visibility = View.GONE
                }
            }
        })
        snapHelper.attachToRecyclerView(binding.tutorialRecycler)

        // The indicator is drawn only when there is more than one page. Its first three arguments
        // evaluate to 12, 24 and 40.
        if (tutorialScreens.size > 1) {
            val passiveColor = Utils.getResourceColor(this, R.color.sdk_pill_passive)
            val activeColor = Utils.getResourceColor(this, R.color.sdk_pill_active)
            binding.tutorialRecycler.addItemDecoration(
                PagerIndicator(
                    6 * 2,
                    12 * 2,
                    10 * 4,
                    passiveColor,
                    activeColor
                )
            )
        }

        binding.buttonClose.setOnClickListener { finish() }
        binding.buttonFinish.setOnClickListener { finish() }
        // At rest the snap helper shows one page, so the last visible position plus one is the
        // next page. For example, from index 0 it scrolls to index 1.
        binding.buttonContinue.setOnClickListener {
            binding.tutorialRecycler.smoothScrollToPosition(
                layoutManager.findLastVisibleItemPosition() + 1
            )
        }
    }

    private class TutorialPageAdapter(
        private val context: Context,
        private val tutorialScreens: List<TutorialScreen>
    ) :
        RecyclerView.Adapter<TutorialPageViewHolder>() {

        /**
         * Holds only the most recently inflated item binding. onCreateViewHolder reads it back
         * through binding right after inflating, so each holder keeps the binding object created
         * for it.
         */
        private var _binding: VkTutorialViewBinding? = null
        private val binding get() = _binding!!

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialPageViewHolder {
            // Inflating with the parent but attachToRoot false gives the item its layout params
            // from the RecyclerView and leaves attaching the view to the RecyclerView.
            _binding = VkTutorialViewBinding.inflate(LayoutInflater.from(context), parent, false)
            return TutorialPageViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return tutorialScreens.size
        }

        override fun onBindViewHolder(holder: TutorialPageViewHolder, position: Int) {
            // Positions map one-to-one to list order, so the pages appear in the order VicSdk
            // returned, minus any screen removed in onCreate.
            holder.bind(tutorialScreens[position])
        }
    }

    private class TutorialPageViewHolder(private val itemBinding: VkTutorialViewBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        /**
         * Each listed branch sets the subtitle, text and main image, so a recycled holder is fully
         * overwritten for these five screens. Any other value leaves those views as they were last
         * bound and only clears the primary image.
         */
        fun bind(tutorialScreen: TutorialScreen) {
            val subtitle = itemBinding.subtitle
            val tutorialText = itemBinding.tutorialText
            val tutorialImage = itemBinding.tutorialImage
            // Only the QR code and back-of-card screens set the primary image; a recycled holder
            // drops the one it showed before.
            val tutorialImagePrimary = itemBinding.tutorialImagePrimary
            tutorialImagePrimary.setImageDrawable(null)

            when (tutorialScreen) {
                TutorialScreen.QR_CODE_SCREEN -> {
                    subtitle.text =
                        itemView.context.getText(R.string.vic_sdk_card_tutorial_qr_code_title)
                    tutorialText.text =
                        itemView.context.getText(R.string.vic_sdk_card_tutorial_qr_code_description)
                    tutorialImage.setImageResource(R.drawable.ic_vic_tutorial_qr_code)
                    tutorialImagePrimary.setImageResource(R.drawable.ic_vic_tutorial_qr_code_primary)
                }

                TutorialScreen.BARCODE_SCREEN -> {
                    subtitle.text =
                        itemView.context.getText(R.string.vic_sdk_card_tutorial_barcode_title)
                    tutorialText.text =
                        itemView.context.getText(R.string.vic_sdk_card_tutorial_barcode_description)
                    tutorialImage.setImageResource(R.drawable.ic_vic_tutorial_bar_code)
                }

                TutorialScreen.NFC_SCREEN -> {
                    subtitle.text = itemView.context.getText(R.string.vic_sdk_card_tutorial_nfc_title)
                    tutorialText.text =
                        itemView.context.getText(R.string.vic_sdk_card_tutorial_nfc_description)
                    tutorialImage.setImageResource(R.drawable.ic_vic_tutorial_nfc)
                }

                TutorialScreen.BACK_OF_CARD_SCREEN -> {
                    subtitle.text =
                        itemView.context.getText(R.string.vic_sdk_card_tutorial_back_card_title)
                    tutorialText.text =
                        itemView.context.getText(R.string.vic_sdk_card_tutorial_back_card_description)
                    tutorialImage.setImageResource(R.drawable.ic_vic_tutorial_back_card)
                    tutorialImagePrimary.setImageResource(R.drawable.ic_vic_tutorial_back_card_primary)
                }

                TutorialScreen.WELCOME_SCREEN -> {
                    subtitle.text =
                        itemView.context.getText(R.string.vic_sdk_card_tutorial_welcome_title)
                    tutorialText.text =
                        itemView.context.getText(R.string.vic_sdk_card_tutorial_welcome_description)
                    tutorialImage.setImageResource(R.drawable.ic_vic_tutorial_welcome)
                }
                else -> { }
            }
        }
    }
}
