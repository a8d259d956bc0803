/*
 * Turns a camera's XML file listing into FileBean objects. One pull-parser loop keeps two pieces
 * of state: the bean for the File element being read and the name of the current tag, whose text
 * fills the matching field. When a File element closes, its type and fileId are set and it is
 * added to the list unless its name ends in raw. Closing any tag clears the tag name.
 */
package org.prirelio.sjcam.x.utils

import java.io.StringReader
import java.util.Locale
import java.util.UUID
import org.prirelio.sjcam.x.bean.FileBean
import org.prirelio.sjcam.x.camera.factory.CameraFactory
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

object XmlPullUtil {

    fun parseXmlWithPullParser(xmlString: String): MutableList<FileBean> {
        val fileList = mutableListOf<FileBean>()

        val factory = XmlPullParserFactory.newInstance()
        val xmlPullParser = factory.newPullParser()
        val stringReader = StringReader(xmlString)
        xmlPullParser.setInput(stringReader)

        var eventType = xmlPullParser.eventType
        var currentFileBean: FileBean? = null
        var currentTag = ""

        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    // currentTag is set for every element, not only for children of File; text is
                    // used only while a bean is open.
                    currentTag = xmlPullParser.name ?: ""
                    when (xmlPullParser.name) {
                        "File" -> {
                            currentFileBean = FileBean()
                        }
                    }
                }

                XmlPullParser.TEXT -> {
                    val text = xmlPullParser.text
                    currentFileBean?.let { fileBean ->
                        when (currentTag) {
                            "NAME" -> fileBean.name = text
                            "SIZE" -> fileBean.size = text
                            "TIME" -> fileBean.time = text
                            "FPATH" -> {
                                // Drops the drive prefix and turns backslashes into slashes, so
                                // "A:\DCIM\x.MP4" becomes "DCIM/x.MP4"; LY_HOST is then put in
                                // front.
                                val fileUrl = text
                                    .replace("A:\\", "")
                                    .replace("\\", "/")
                                fileBean.fpath = CameraFactory.LY_HOST + fileUrl
                            }
                        }
                    }
                }

                XmlPullParser.END_TAG -> {
                    if (xmlPullParser.name == "File") {
                        // A File element with no NAME text leaves bean.name null, and the !! then
                        // throws and stops the whole parse.
                        currentFileBean?.let { bean ->
                            val name = bean.name!!
                            // Names ending in mp4 or MP4 get type 1 and jpg or JPG get type 0.
                            // Other endings, including mixed case such as .Mp4, leave type
                            // unchanged.
                            name.takeIf {
                                it.endsWith(".mp4") ||
                                        it.endsWith(".MP4")
                            }?.let {
                                bean.type = 1 // 视频
                            } ?: name.takeIf {
                                it.endsWith(".jpg") ||
                                        it.endsWith(".JPG")
                            }?.let {
                                bean.type = 0 // 图片
                            }

                            // A new random id is made on each call, so ids differ between parses
                            // of the same listing.
                            bean.fileId = UUID.randomUUID().toString()

                            if (!name.lowercase(Locale.getDefault()).endsWith(".wav")) {
                                bean.setTime2()
                            }

                            // The check ignores case and has no dot, so any name ending in raw,
                            // such as "x.RAW", is left out.
                            if (!name.lowercase(Locale.getDefault()).endsWith("raw")) {
                                fileList.add(bean)
                            }
                            currentFileBean = null
                        }
                    }
                    // Clearing the tag stops whitespace text between elements from overwriting the
                    // last field.
                    currentTag = ""
                }
            }

            eventType = xmlPullParser.next()
        }

        return fileList
    }
}
