package actions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talterel.gazzetta.R

/**
 * Actions reached from the settings screen outside the main direction factory.
 */
class NavigationActions {
    companion object factory {
        /**
         * Opens the About screen; the action carries no arguments.
         */
        fun create(): NavDirections = ActionOnlyNavDirections(R.id.action_global_aboutFragment)
    }
}
