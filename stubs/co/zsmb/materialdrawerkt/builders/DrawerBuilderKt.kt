// Replacement for the drawer DSL of co.zsmb's materialdrawer-kt, which is served only for androidx:
// each setting is handed on to MaterialDrawer's own DrawerBuilder, which builds the real drawer.
package co.zsmb.materialdrawerkt.builders

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder

fun Activity.drawer(setup: DrawerBuilderKt.() -> Unit): Drawer = DrawerBuilderKt(this).apply(setup).builder.build()

class DrawerBuilderKt(activity: Activity) {
    val builder = DrawerBuilder(activity)

    var toolbar: Toolbar? = null
        set(value) { field = value; builder.withToolbar(value!!) }
    var hasStableIds = false
        set(value) { field = value; builder.withHasStableIds(value) }
    var savedInstance: Bundle? = null
        set(value) { field = value; builder.withSavedInstance(value) }
    var closeOnClick = true
        set(value) { field = value; builder.withCloseOnClick(value) }
    var headerViewRes = 0
        set(value) { field = value; builder.withHeader(value) }
    var selectedItem = 0L
        set(value) { field = value; builder.withSelectedItem(value) }
    var sliderBackgroundColorRes = 0
        set(value) { field = value; builder.withSliderBackgroundColorRes(value) }

    fun onNavigation(handler: (View?) -> Boolean) {
        builder.withOnDrawerNavigationListener { handler(it) }
    }
}
