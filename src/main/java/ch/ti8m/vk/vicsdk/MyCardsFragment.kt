/*
 * Shows the SDK's cards in a horizontal RecyclerView, where each card can flip between a front
 * view and a back view that is laid out rotated. onViewCreated builds the list from VicSdk.cards
 * and registers the fragment with VicSdk. On every resume updateCards fetches cards on an IO
 * thread and passes them to the adapter on the main thread, updating the progress and empty views.
 * With VicSettings.isSwipeOn, a snap helper and a dot indicator page through the cards; otherwise
 * the custom layout manager blocks horizontal scrolling except during scrollToCardNumber. A
 * request URL from the arguments is forwarded once to CardSelectionActivity after cards exist,
 * unless the fragment was restored from saved state.
 */
package ch.ti8m.vk.vicsdk

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import ch.ti8m.vk.vicsdk.api.model.Card
import ch.ti8m.vk.vicsdk.api.model.CheckIn
import ch.ti8m.vk.vicsdk.databinding.FragmentMyCardsBinding
import ch.ti8m.vk.vicsdk.databinding.VkcardViewContainerBinding
import ch.ti8m.vk.vicsdk.utils.PagerIndicator
import ch.ti8m.vk.vicsdk.utils.StorageService
import ch.ti8m.vk.vicsdk.utils.Utils
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import kotlin.math.roundToInt
import retrofit2.HttpException

class MyCardsFragment : Fragment(), VicSdk.CardUpdateListener {

    /**
     * Set in onCreateView; the binding getter below throws a NullPointerException if it is read
     * before then.
     */
    private var _binding: FragmentMyCardsBinding? = null
    /**
     * Holds the same value as cardListener and is the copy that onScrollListener reads.
     */
    private var _cardListener: VicSdk.CardListener? = null
    var cardListener: VicSdk.CardListener? = null
        set(value) {
            _cardListener = value
            field = value
            // The card listener's scroll listener is dropped and then re-added only when swiping
            // is on; the snap helper's stays. The setter reads binding, so it must only be set
            // while the view exists.
            binding.cardRecycler.removeOnScrollListener(onScrollListener)
            if(!VicSettings.isSwipeOn) {
                disableCardScrolling()
            } else {
                addScrollListenerToChangeCard()
            }
        }
    private val binding get() = _binding!!

    private var requestUrl: String? = null
    /**
     * Starts as the SDK's current card array and is replaced after each successful fetch; the
     * adapter gets this initial array in onViewCreated.
     */
    private var cards: Array<Card> = VicSdk.cards

    /*
     * So that we don't call handleAppLink twice when rotating for example
     */
    private var recreated = false

    private val logTAG = "MyCardsFragment"

    /**
     * The context is passed through LocaleHelper before super sees it, so the fragment attaches
     * with whatever context LocaleHelper.onAttach returns.
     */
    override fun onAttach(context: Context) {
        super.onAttach(LocaleHelper.onAttach(context))
    }

    override fun onDetach() {
        // Pairs with the registration at the end of onViewCreated.
        VicSdk.unregisterCardUpdateListener(this)
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMyCardsBinding.inflate(inflater, container, false)
        val root: FrameLayout = binding.root
        // Stays null when no argument was given, and then no app link is handled.
        requestUrl = arguments?.getString(REQUEST_URL)
        return root
    }

    companion object {
        const val REQUEST_URL = "vicsdk.my_cards_fragment.request_url"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Show progress while fetching data
        if (cards.isEmpty()) {
            // The progress view stays up until the fetch in updateCards ends, because
            // doOnTerminate hides it after both success and error.
            binding.progress.visibility = View.VISIBLE
        }

        if(savedInstanceState != null) {
            // Saved state means the fragment was rebuilt, for example on rotation; with recreated
            // set, updateCards will not start CardSelectionActivity a second time.
            recreated = true
        } else {
            // Handle the app link on first creation
            if(requestUrl != null && cards.isNotEmpty()) {
                handleAppLink()
            }
        }
        // disableCardScrolling and addScrollListenerToChangeCard cast to
        // CustomLinearLayoutManager, so a plain LinearLayoutManager here would make them throw
        // ClassCastException.
        binding.cardRecycler.layoutManager = CustomLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.cardRecycler.adapter = CardAdapter(cards, this.requireContext())
        // PagerSnapHelper settles the list on one card after each swipe; with swiping off there is
        // no snapping and no dots.
        if(VicSettings.isSwipeOn) {
            addDotsBelowRecycleView()
            val snap = PagerSnapHelper()
            snap.attachToRecyclerView(binding.cardRecycler)
        }
        VicSdk.setCardsFragment(this)
        VicSdk.registerCardUpdateListener(this)
    }

    /**
     * onScrolled runs for every scroll step, so didSelectCardAt can receive the same index many
     * times, and -1 while no card is completely visible.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            _cardListener?.didSelectCardAt(getCurrentCardIndex())
            super.onScrolled(recyclerView, dx, dy)
        }
    }

    /**
     * The three size values are handed to PagerIndicator as given, without any dp conversion here.
     */
    private fun addDotsBelowRecycleView() {
        val dotColorNormal = Utils.getResourceColor(requireContext(), R.color.sdk_pill_passive)
        val dotColorSelected = Utils.getResourceColor(requireContext(), R.color.sdk_pill_active)
        val spaceBetweenDots = 12
        val dotWidth = 24
        val dotHeight = 80
        binding.cardRecycler.addItemDecoration(PagerIndicator(
            spaceBetweenDots,
            dotWidth,
            dotHeight,
            dotColorNormal,
            dotColorSelected
        ))
    }

    private class CardAdapter(private var items: Array<Card>, private val context: Context) :
        RecyclerView.Adapter<CardViewHolder>() {

        /**
         * Holds only the binding of the most recently created holder and is used just to size and
         * return that holder in onCreateViewHolder.
         */
        private var _binding: VkcardViewContainerBinding? = null
        private val binding get() = _binding!!

        /**
         * The spacings are pixel values rounded to Int and the camera distance stays a Float; bind
         * casts each key to exactly that type, so changing a value's type breaks those casts.
         * MIDDLE_CARD_WIDTH is added in onCreateViewHolder.
         */
        private var cardLayoutParams: MutableMap<CardLayoutParams, Any> = mutableMapOf(
            CardLayoutParams.CARDS_SPACING to Utils.convertDpToPixel(5f, context)
                .roundToInt(),
            CardLayoutParams.INITIAL_SPACING to Utils.convertDpToPixel(20f, context)
                .roundToInt(),
            CardLayoutParams.CAMERA_DISTANCE to Utils.convertDpToPixel(
                8000f,
                context
            )
        )

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
            _binding = VkcardViewContainerBinding.inflate(LayoutInflater.from(context), parent, false)
            /*
             * Calculates Card widths for different Card positions
             * FIRST, MIDDLE and LAST cards
             *
             * .root is needed here so that child elements adjust their widths with the container width
             */
            binding.root.layoutParams.width =
                parent.measuredWidth - (cardLayoutParams[CardLayoutParams.CARDS_SPACING] as Int + (cardLayoutParams[CardLayoutParams.INITIAL_SPACING] as Int / 2))
            // Middle cards lose the full initial spacing rather than half of it. Example at
            // density 3: spacing 15 px and initial 60 px with parent width 1080 give a default
            // width of 1080 - (15 + 30) = 1035 and a middle width of 1080 - (15 + 60) = 1015. The
            // value is rewritten on each creation and read by bind.
            cardLayoutParams[CardLayoutParams.MIDDLE_CARD_WIDTH] =
                parent.measuredWidth - (cardLayoutParams[CardLayoutParams.CARDS_SPACING] as Int + (cardLayoutParams[CardLayoutParams.INITIAL_SPACING] as Int / 2) * 2)
            return CardViewHolder(binding)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            // Holders are kept out of the recycled pool, so each card that scrolls into view gets
            // a fresh holder, and bind's listeners are not added to a reused one.
            holder.setIsRecyclable(false)
            holder.bind(
                items[position],
                when (position) {
                    0 -> CardPosition.FIRST
                    items.size - 1 -> CardPosition.LAST
                    else -> CardPosition.MIDDLE
                },
                cardLayoutParams
            )
        }

        fun onCardsChange(cards: Array<Card>) {
            // Replaces the whole array and redraws every item; no per-item diff is made.
            items = cards
            notifyDataSetChanged()
        }
    }

    class CardViewHolder(private val itemBinding: VkcardViewContainerBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        /**
         * One full flip takes 400 ms; the alpha swaps and the scale phases use half of it, 200 ms.
         */
        private var flipAnimationDuration: Long = 400
        /**
         * Set when a flip starts and cleared when it ends, so taps during a flip start no second
         * animation.
         */
        var isFlippingCard = false

        fun bind(
            card: Card,
            cardPosition: CardPosition,
            cardLayoutParams: Map<CardLayoutParams, Any>
        ) {
            // Camera distance for the flip animation
            itemBinding.vkCardFrontView.also {
                it.cameraDistance =
                    cardLayoutParams[CardLayoutParams.CAMERA_DISTANCE] as Float
            }
            itemBinding.vkCardBackView.also {
                it.cameraDistance =
                    cardLayoutParams[CardLayoutParams.CAMERA_DISTANCE] as Float
            }

            // setPadding takes left, top, right, bottom: FIRST gets the initial spacing on the
            // left, LAST on the right, and only MIDDLE also overrides the width set in
            // onCreateViewHolder.
            when (cardPosition) {
                CardPosition.FIRST -> {
                    itemView.setPadding(
                        cardLayoutParams[CardLayoutParams.INITIAL_SPACING] as Int,
                        cardLayoutParams[CardLayoutParams.CARDS_SPACING] as Int,
                        cardLayoutParams[CardLayoutParams.CARDS_SPACING] as Int,
                        cardLayoutParams[CardLayoutParams.CARDS_SPACING] as Int
                    )
                }
                CardPosition.LAST -> {
                    itemView.setPadding(
                        cardLayoutParams[CardLayoutParams.CARDS_SPACING] as Int,
                        cardLayoutParams[CardLayoutParams.CARDS_SPACING] as Int,
                        cardLayoutParams[CardLayoutParams.INITIAL_SPACING] as Int,
                        cardLayoutParams[CardLayoutParams.CARDS_SPACING] as Int
                    )
                }
                else -> {
                    itemView.setPadding(
                        cardLayoutParams[CardLayoutParams.CARDS_SPACING] as Int,
                        cardLayoutParams[CardLayoutParams.CARDS_SPACING] as Int,
                        cardLayoutParams[CardLayoutParams.CARDS_SPACING] as Int,
                        cardLayoutParams[CardLayoutParams.CARDS_SPACING] as Int
                    )
                    itemView.layoutParams.width =
                        cardLayoutParams[CardLayoutParams.MIDDLE_CARD_WIDTH] as Int
                }
            }

            // A complementary card without backside permission has no flip button, and the check
            // at 251 also leaves its list without the flip touch listener, so its front cannot be
            // flipped.
            if (card.type == VicCardType.COMPLEMENTARY && !VicSdk.getShowComplementaryCardBackside()) {
                itemBinding.vkCardFrontView.binding.rotateCardButton.visibility = View.GONE
            } else {
                itemBinding.vkCardFrontView.binding.rotateCardButton.visibility = View.VISIBLE
                itemBinding.vkCardFrontView.binding.rotateCardButton.setOnClickListener {
                    flipCardAnimation(
                        itemBinding.vkCardBackView,
                        itemBinding.vkCardFrontView
                    )
                }
            }
            if (card.type != VicCardType.COMPLEMENTARY || VicSdk.getShowComplementaryCardBackside()) {
                itemBinding.vkCardFrontView.binding.listitemRecycler.addOnItemTouchListener(
                    simpleOnItemTouchListener
                )
            }
            // Tapping the back always flips to the front, whatever the card type.
            itemBinding.vkCardBackView.setOnClickListener {
                flipCardAnimation(
                    itemBinding.vkCardFrontView,
                    itemBinding.vkCardBackView
                )
            }
            itemBinding.vkCardFrontView.card = card
            itemBinding.vkCardBackView.setCard(card)

            // Check if card is checkedIn and show bubble accordingly
            val checkedInString: String? =
                StorageService(itemView.context).get("card_checked_in${card.cardNumber}")
            if (!checkedInString.isNullOrEmpty()) {
                val checkInObj = Gson().fromJson(checkedInString, CheckIn::class.java)
                val timeSaved: Date = Date()
                // Set Date Object to time of checkIn plus the notification timeout
                timeSaved.time = checkInObj.checkInTime + VicSettings.checkinNotificationTimeout
                // When nothing is stored, isCheckedIn is not assigned and keeps whatever value the
                // view already had.
                itemBinding.vkCardFrontView.isCheckedIn = Date().before(timeSaved)
            }

            /*
             * Calculate card width for back side after VkCardFrontView renders
             */
            itemView.viewTreeObserver.addOnGlobalLayoutListener {
                // The listener runs after every layout pass of the item and is never removed.
                val backSize = itemBinding.vkCardBackView.layoutParams.let { it.width to it.height }
                rotateCardBackView(itemBinding.vkCardFrontView, itemBinding.vkCardBackView)
                // Only a new size needs another pass; asking every time would lay out forever.
                if (backSize != itemBinding.vkCardBackView.layoutParams.let { it.width to it.height }) {
                    itemBinding.vkCardBackView.binding.vkCardBackDataWrapper.requestLayout()
                }
            }
        }

        private fun flipCardAnimation(viewToShow: View, viewToHide: View) {
            // First flip the card back by 180 degree
            val flipAnimator = ObjectAnimator.ofFloat(viewToHide, "rotationY", 180f)
            flipAnimator.duration = flipAnimationDuration
            // After the card is rotated by 90 degree, we need to hide the front side
            val hideAlphaAnimation = ObjectAnimator.ofFloat(viewToHide, "alpha", 0f)
            hideAlphaAnimation.duration = 0L
            // A zero-length alpha change delayed by half the duration swaps visibility at the 90
            // degree point, where the card is edge-on.
            hideAlphaAnimation.startDelay = flipAnimationDuration / 2
            // Scale the hidden card down a little
            val scaleDownAnimation = ObjectAnimator.ofFloat(viewToHide, "scaleY", 0.9f)
            val scaleDownXAnimation = ObjectAnimator.ofFloat(viewToHide, "scaleX", 0.9f)
            scaleDownAnimation.duration = flipAnimationDuration / 2
            scaleDownXAnimation.duration = flipAnimationDuration / 2

            // Flip the backside card by 180 degree
            val showFlipAnimation = ObjectAnimator.ofFloat(viewToShow, "rotationY", 0f)
            showFlipAnimation.duration = flipAnimationDuration
            // Hidden at 180 degree, make it visible at 90 degree
            val showAlphaAnimation = ObjectAnimator.ofFloat(viewToShow, "alpha", 1f)
            showAlphaAnimation.duration = 0L
            showAlphaAnimation.startDelay = flipAnimationDuration / 2
            // Scale the shown card back to full size
            val scaleUpAnimation = ObjectAnimator.ofFloat(viewToShow, "scaleY", 1f)
            val scaleUpXAnimation = ObjectAnimator.ofFloat(viewToShow, "scaleX", 1f)
            scaleUpAnimation.duration = flipAnimationDuration / 2
            scaleUpXAnimation.duration = flipAnimationDuration / 2
            // Start scaling up once the card becomes visible
            scaleUpAnimation.startDelay = flipAnimationDuration / 2
            scaleUpXAnimation.startDelay = flipAnimationDuration / 2

            // Every other animator starts inside this listener's onAnimationStart, so all of them
            // share the flip's start time and their start delays count from it.
            flipAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    isFlippingCard = true
                    viewToShow.alpha = 0f
                    viewToShow.scaleY = 0.9f
                    viewToShow.scaleX = 0.9f
                    // Starting at -180 and animating to 0 makes the shown side turn in the same
                    // direction as the hidden side.
                    viewToShow.rotationY = -180f
                    viewToShow.visibility = View.VISIBLE

                    // Raise the shown card above the hidden one while flipping
                    viewToShow.elevation = 2f
                    viewToHide.elevation = 0f

                    hideAlphaAnimation.start()
                    scaleDownAnimation.start()
                    scaleDownXAnimation.start()
                    showFlipAnimation.start()
                    showAlphaAnimation.start()
                    scaleUpAnimation.start()
                    scaleUpXAnimation.start()
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    isFlippingCard = false
                }
            })

            // The listener is attached before this check, so a call made during a flip builds an
            // animator that is never started.
            if (!isFlippingCard) {
                flipAnimator.start()
            }
        }

        /**
         * The back view is turned -90 degrees, so its width and height are swapped. Example: a
         * 1000 x 600 front gives a back 600 wide and 1000 high, moved by (1000 - 600) / 2 = 200 px
         * so it sits centered over the front.
         */
        private fun rotateCardBackView(cardFrontView: View, cardBackView: View) {
            cardBackView.rotation = -90f
            cardBackView.translationX = (cardFrontView.width - cardFrontView.height) / 2f
            cardBackView.layoutParams.height = cardFrontView.width
            cardBackView.layoutParams.width = cardFrontView.height
        }

        // Flips the card when a clickable item of the card's list is tapped
        private val simpleOnItemTouchListener: RecyclerView.SimpleOnItemTouchListener = object : RecyclerView.SimpleOnItemTouchListener() {
            // This runs for every touch event but flips only on ACTION_UP; it returns the
            // superclass result, false, so the list still handles the touch itself.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                val childView = rv.findChildViewUnder(
                    e.x,
                    e.y + 60
                ) // Looks up the child 60 units below the touch point
                if (e.action == MotionEvent.ACTION_UP &&
                    childView != null &&
                    childView.isClickable
                ) {
                    flipCardAnimation(
                        itemBinding.vkCardBackView,
                        itemBinding.vkCardFrontView
                    )
                }
                return super.onInterceptTouchEvent(rv, e)
            }
        }
    }

    /**
     * Returns -1 whenever no card is completely visible, for example in the middle of a swipe.
     */
    fun getCurrentCardIndex(): Int {
        val layoutManager = binding.cardRecycler.layoutManager as LinearLayoutManager
        return layoutManager.findFirstCompletelyVisibleItemPosition()
    }

    fun scrollToPosition(index: Int) {
        Log.d(logTAG, "Cards length " + cards.size)
        // An index at or past the current number of cards is ignored; a valid one is scrolled to
        // with animation.
        if (index < cards.size) {
            binding.cardRecycler.smoothScrollToPosition(index)
        }
    }

    fun scrollToCardNumber(cardNumber: String) {
        // With swiping off, scrolling and the scroll listener are turned on only for this jump and
        // switched off again once the layout has made the scroll. The target lands 40 px from the
        // start edge, and an unknown number causes no scroll.
        if(!VicSettings.isSwipeOn) {
            addScrollListenerToChangeCard()
        }
        // Only the first card with a matching number is used.
        for ((index, card) in cards.withIndex()) {
            if (card.cardNumber == cardNumber) {
                val layoutManager = binding.cardRecycler.layoutManager as LinearLayoutManager
                layoutManager.scrollToPositionWithOffset(index, 40)
                break
            }
        }
        if(!VicSettings.isSwipeOn) {
            binding.cardRecycler.post { disableCardScrolling() }
        }
    }

    /**
     * A fetch runs on every resume, so returning from CardSelectionActivity also refreshes the
     * list.
     */
    override fun onResume() {
        super.onResume()

        // Refresh the cards
        updateCards()
    }

    private fun handleAppLink() {
        val cardSelectionIntent = Intent(context, CardSelectionActivity::class.java).apply {
            putExtra(REQUEST_URL, requestUrl)
        }
        // Cleared before the activity starts, so later fetches and recreations do not open it
        // again.
        requestUrl = null
        startActivity(cardSelectionIntent)
    }

    private fun updateCards() {
        // Fetch runs on the IO scheduler and results come back on the main thread, where the views
        // are touched.
        VicSdk.fetchCards(requireContext())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate {
                binding.progress.visibility = View.GONE
            }
            .subscribe(
                // onNext
                { cards ->
                    Log.d(logTAG, "Cards updated")
                    // scrollToPosition and scrollToCardNumber look the fetched cards up here.
                    this@MyCardsFragment.cards = cards
                    binding.noCardsView.visibility =
                        if (cards.isEmpty()) View.VISIBLE else View.GONE
                    (binding.cardRecycler.adapter as CardAdapter).onCardsChange(cards)
                    // Handles a link that could not be handled in onViewCreated because no cards
                    // were loaded yet.
                    if (cards.isNotEmpty() && requestUrl != null && !recreated) {
                        handleAppLink()
                    }
                },
                // onError
                { e ->
                    Log.e(logTAG, "UpdateCards error: ${e.localizedMessage}", e)
                    // After an error the cards already shown are kept; the empty view appears only
                    // if the adapter has no items.
                    binding.noCardsView.visibility = if (
                        binding.cardRecycler.adapter!!.itemCount < 1
                    ) View.VISIBLE else View.GONE

                    if (e is HttpException) {
                        // Falls back to an empty string when there is no response or no error
                        // body.
                        val errorBody = e.response()?.errorBody()?.string() ?: ""
                        Log.e(logTAG, errorBody)
                    } else {
                        e.printStackTrace()
                    }
                }
            )
    }

    /**
     * Empty, so an update notice from the SDK changes nothing here; the list refreshes in
     * onResume.
     */
    override fun cardUpdate() {
    }

    override fun clearCards() {
        (binding.cardRecycler.adapter as CardAdapter).onCardsChange(arrayOf())
        binding.noCardsView.visibility = View.VISIBLE
    }

    /**
     * Lets the fragment switch horizontal scrolling on and off at runtime, which a plain
     * LinearLayoutManager cannot do.
     */
    class CustomLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {
        private var isScrollEnabled = true
        fun setScrollEnabled(flag: Boolean) {
            isScrollEnabled = flag
        }
    
        override fun canScrollHorizontally(): Boolean {
            // Scrolling needs both the flag and a horizontal orientation; with the flag off,
            // swipes and programmatic horizontal scrolls are blocked.
            return isScrollEnabled && super.canScrollHorizontally()
        }
    }

    private fun disableCardScrolling() {
        // Removing the listener also stops didSelectCardAt from firing while scrolling is off.
        binding.cardRecycler.removeOnScrollListener(onScrollListener)
        val layoutManager = binding.cardRecycler.layoutManager as CustomLinearLayoutManager
        layoutManager.setScrollEnabled(false)
    }

    private fun addScrollListenerToChangeCard() {
        val layoutManager = binding.cardRecycler.layoutManager as CustomLinearLayoutManager
        // Adding a listener that is already attached registers it twice and doubles the
        // didSelectCardAt calls, so the cardListener setter removes it first.
        layoutManager.setScrollEnabled(true)
        binding.cardRecycler.addOnScrollListener(onScrollListener)
    }

    /**
     * Chosen in onBindViewHolder from the item's position; FIRST and LAST decide which side gets
     * the initial spacing.
     */
    enum class CardPosition {
        FIRST,
        MIDDLE,
        LAST
    }

    /**
     * Keys for the adapter's shared map; CAMERA_DISTANCE holds a Float and the others hold Int
     * pixel values.
     */
    enum class CardLayoutParams {
        INITIAL_SPACING,
        CARDS_SPACING,
        CAMERA_DISTANCE,
        MIDDLE_CARD_WIDTH
    }

}
