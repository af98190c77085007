/*
 * Works out which vendor Android build the device runs by reading system build.prop once and
 * checking vendor-specific keys. is-checks then do substring tests on the resulting name.
 * initRomName tests keys in a fixed order: the ColorOS keys, then the Funtouch keys, then the MIUI
 * keys, then the EMUI key, and finally the display id. The first group that matches sets the name,
 * with a version appended when one is found. The name lives in the companion object, while the
 * run-once flag belongs to each instance. instance returns whatever Inner.mRomUtil holds. If
 * build.prop is missing or unreadable, or no key matches, the name stays empty and every is-check
 * returns false.
 */
package com.mellevia.MelleViaApp.utils

import android.os.Environment
import android.text.TextUtils

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Properties

class RomUtil {
    /**
     * Per instance while mRom is shared, so a separately constructed RomUtil parses again and may
     * overwrite the shared name.
     */
    private var isRuned: Boolean = false//判断初始化方法是否已经运行

    companion object {
        private const val ROM_TYPE_MIUI: String = "MIUI"//小米
        private const val ROM_TYPE_EMUI: String = "EMUI"//华为
        private const val ROM_TYPE_FLYME: String = "Flyme"//魅族
        private const val ROM_TYPE_FUNTOUCH: String = "Funtouch"//VIVO
        private const val ROM_TYPE_COLOROS: String = "ColorOS"//OPPO

        private const val KEY_MIUI_VERSION_CODE: String = "ro.miui.ui.version.code"
        private const val KEY_MIUI_VERSION_NAME: String = "ro.miui.ui.version.name"
        private const val KEY_MIUI_INTERNAL_STORAGE: String = "ro.miui.internal.storage"

        private const val KEY_EMUI_VERSION_CODE: String = "ro.build.hw_emui_api_level"
        private const val KEY_VIVO_OS_NAME: String = "ro.vivo.os.name"
        private const val KEY_VIVO_OS_VERSION: String = "ro.vivo.os.version"
        private const val KEY_OPPO_OS_ROM: String = "ro.build.version.opporom"
        private const val KEY_OPPO_OS_VERSION: String = "ro.rom.different.version"
        private const val KEY_MEIZU_DISPLAY_ID: String = "ro.build.display.id"
        /**
         * Stays empty until a vendor key matches, and is-checks treat empty as no match.
         */
        private var mRom: String = ""

        /**
         * Read from Inner on every access, not cached in the companion.
         */
        val instance: RomUtil get() = Inner.mRomUtil
    }

    /**
     * 获取Rom版本信息
     */
    fun getRomName(): String {
        // Parsing runs at most once per instance, and later calls return the cached name.
        initRomName()
        return mRom
    }

    /**
     * 是否是小米
     */
    fun isMiui() : Boolean {
        // A substring match, so a name such as the type followed by a space and a version still
        // counts. getRomName is called twice, but only the first call can parse.
        return !TextUtils.isEmpty(getRomName()) && getRomName().contains(ROM_TYPE_MIUI)
    }

    /**
     * 是否是华为
     */
    fun isEmui() : Boolean {
        return !TextUtils.isEmpty(getRomName()) && getRomName().contains(ROM_TYPE_EMUI)
    }

    /**
     * 是否是魅族
     */
    fun isFlyme() : Boolean {
        return !TextUtils.isEmpty(getRomName()) && getRomName().contains(ROM_TYPE_FLYME)
    }

    /**
     * 是否是Vivo
     */
    fun isFuntouch() : Boolean {
        // This type always gets a trailing space, so its name is non-empty even when the version
        // key is missing.
        return !TextUtils.isEmpty(getRomName()) && getRomName().contains(ROM_TYPE_FUNTOUCH)
    }

    /**
     * 是否是OPPO
     */
    fun isColorOS(): Boolean {
        return !TextUtils.isEmpty(getRomName()) && getRomName().contains(ROM_TYPE_COLOROS)
    }

    /**
     * 华为版本号
     */
    private fun getEmuiVersion(): String {
        // Reads a system property through reflection on the hidden SystemProperties.get; any
        // caught failure leaves the result empty.
        var emuiVersion = ""
        try {
            val systemPropertiesClass =
                Class.forName("android.os.SystemProperties")
            val method = systemPropertiesClass.getDeclaredMethod("get", String::class.java)
            // A static method, so the receiver passed to invoke is ignored.
            val version = method.invoke(systemPropertiesClass, "ro.build.version.emui") as String
            emuiVersion = version
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
        } catch (e: InvocationTargetException) {
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
        return emuiVersion
    }

    /**
     * 获取Rom版本信息
     */
    fun initRomName() {
        // The flag is set before parsing, so a missing or unreadable file is not retried on later
        // calls.
        if (isRuned) return
        isRuned = true
        // getRootDirectory is the system partition, where build.prop is read from.
        val buildProperties = File(Environment.getRootDirectory(), "build.prop")
        if (buildProperties.exists()) {
            val properties: Properties = Properties()
            var mInputStream: FileInputStream? = null
            // Cleared when loading throws, so a partly read file is not used for matching.
            var isLoaded = true
            try {
                mInputStream = FileInputStream(buildProperties)
                // use closes the stream whether or not load succeeds.
                mInputStream.use { properties.load(it) }
            } catch (e: IOException) {
                e.printStackTrace()
                isLoaded = false
            }
            if (isLoaded) {
                // The ColorOS keys are tested first, and either of the two is enough to choose
                // ColorOS over every later type.
                if (properties.getProperty(KEY_OPPO_OS_ROM) == null && properties.getProperty(
                        KEY_OPPO_OS_VERSION
                    ) == null
                ) {
                    if (properties.getProperty(KEY_VIVO_OS_NAME) == null && properties.getProperty(
                            KEY_VIVO_OS_VERSION
                        ) == null
                    ) {
                        if (properties.getProperty(KEY_MIUI_VERSION_NAME) == null
                            && properties.getProperty(KEY_MIUI_VERSION_CODE) == null
                            && properties.getProperty(KEY_MIUI_INTERNAL_STORAGE) == null
                        ) {
                            // Reached only when no MIUI key exists. The EMUI version comes from a
                            // separate system property read by reflection, not from build.prop.
                            if (properties.getProperty(KEY_EMUI_VERSION_CODE) != null) {
                                mRom = ROM_TYPE_EMUI + " " + getEmuiVersion()
                            } else if (properties.getProperty(KEY_MEIZU_DISPLAY_ID) != null) {
                                val rom = properties.getProperty(KEY_MEIZU_DISPLAY_ID)
                                // The display id must contain "flyme" in any letter case; any
                                // other display id leaves mRom empty.
                                if (rom.toLowerCase().contains("flyme")) {
                                    mRom = ROM_TYPE_FLYME
                                    if (properties.getProperty(KEY_MEIZU_DISPLAY_ID) != null) {
                                        // Appended with no separator, so a display id of "Flyme X"
                                        // yields "FlymeFlyme X".
                                        mRom = ROM_TYPE_FLYME + properties.getProperty(
                                            KEY_MEIZU_DISPLAY_ID
                                        )
                                    }
                                }
                            }
                        } else {
                            // Any one of the three MIUI keys selects this type, and the version
                            // name is appended only when it is non-empty.
                            mRom = ROM_TYPE_MIUI
                            val miuiVersion: String? = properties
                                .getProperty(KEY_MIUI_VERSION_NAME)
                            if (!TextUtils.isEmpty(miuiVersion)) {
                                mRom = ROM_TYPE_MIUI + " " + miuiVersion
                            }
                        }
                    } else {
                        // Only the OS name key may be present, so a missing version key leaves
                        // the version empty here.
                        mRom = ROM_TYPE_FUNTOUCH + " " + (properties.getProperty(
                            KEY_VIVO_OS_VERSION
                        ) ?: "")
                    }
                } else {
                    mRom = ROM_TYPE_COLOROS
                    if (properties.getProperty(KEY_OPPO_OS_VERSION) != null) {
                        // Appended with no separator, unlike the MIUI and EMUI names.
                        mRom = ROM_TYPE_COLOROS + properties.getProperty(
                            KEY_OPPO_OS_VERSION
                        )
                    }
                }
            }
            if (null != mInputStream) {
                try {
                    mInputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Holds the shared RomUtil, which is created when Inner is first accessed.
     */
    object Inner {
        var mRomUtil: RomUtil = RomUtil()
    }
}
