package app.lorlarix.teams

import android.os.Bundle
import com.talterel.gazzetta.Lorlarix.Teams.ELListWithImagesFragment
import com.talterel.gazzetta.Objects.ELTeam

/**
 * Arguments of the list with images, under the keys NavDirections.elListWithImages writes: "type"
 * is required, "team" optional.
 */
class ListArgs(val type: ELListWithImagesFragment.Type, val team: ELTeam?) {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ListArgs {
            bundle.classLoader = ListArgs::class.java.classLoader
            val type = bundle.getSerializable("type") as? ELListWithImagesFragment.Type
                ?: throw IllegalArgumentException("Required argument \"type\" is missing or null.")
            return ListArgs(type, bundle.getSerializable("team") as? ELTeam)
        }
    }
}
