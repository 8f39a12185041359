package views

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.talterel.gazzetta.Bloggers.BloggersArticlesFragment
import com.talterel.gazzetta.Bloggers.BloggersFragment

/**
 * The two bloggers tabs: the latest articles per blogger, then the grid of bloggers. Only the
 * shown page is resumed.
 */
class BloggersPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return 2
    }

    override fun getItem(position: Int): Fragment {
        return if (position == 0) BloggersArticlesFragment() else BloggersFragment()
    }

    override fun getPageTitle(position: Int): CharSequence {
        return if (position == 0) "Blogs" else "\u0391\u03c1\u03b8\u03c1\u03bf\u03b3\u03c1\u03ac\u03c6\u03bf\u03b9"
    }
}
