package online.jaldano.groupemutuel

import com.facebook.react.ReactActivity

/**
 * The screen of the React Native app; the links `gmapp://...` open it.
 */
class MainActivity : ReactActivity()
