package com.selreto.inpocasi.widget.modules

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.selreto.inpocasi.widget.modules.geocoder.GeocoderModule
import com.selreto.inpocasi.widget.modules.widget.WidgetModule

/**
 * The app's own native modules: the widget bridge and the geocoder. It has no views.
 */
class AndroidReactPackage : ReactPackage {

    /**
     * JS code finds each module by the name the module reports, so the order of this list does not
     * matter.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(WidgetModule(reactContext), GeocoderModule(reactContext))

    /**
     * The package has no native views, so this list is always empty.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager> =
        emptyList()
}
