// Replacement for materialdrawer-kt's primaryItem (served only for androidx): builds MaterialDrawer's
// own PrimaryDrawerItem and adds it to the drawer being built.
package co.zsmb.materialdrawerkt.draweritems.badgeable

import android.view.View
import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem

fun DrawerBuilderKt.primaryItem(name: String, setup: PrimaryDrawerItemKt.() -> Unit): PrimaryDrawerItem {
    val item = PrimaryDrawerItemKt(name).apply(setup).item
    builder.addDrawerItems(item)
    return item
}

class PrimaryDrawerItemKt(name: String) {
    val item: PrimaryDrawerItem = PrimaryDrawerItem().withName(name)

    var selectable = true
        set(value) { field = value; item.withSelectable(value) }
    var identifier = -1L
        set(value) { field = value; item.withIdentifier(value) }

    fun onClick(handler: (View?) -> Boolean) {
        item.withOnDrawerItemClickListener { view, _, _ -> handler(view) }
    }
}
