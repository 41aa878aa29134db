package app.store

import app.store.AddressChecks as AddressValidator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Process
import android.os.StrictMode
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EdgeEffect
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.allViews
import com.symetor.client.data.StoreImage
import com.symetor.client.data.StoreProduct
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import json.StoreJson
import okhttp3.CipherSuite
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.TlsVersion
import okio.FileSystem
import okio.Path
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.security.cert.Certificate
import java.util.Collections
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.ClassReference
import kotlin.reflect.KClass

abstract class ShopHelper {
    abstract fun isViewCapturable(view: View, pointerId: Int): Boolean

    open fun onViewCaptured(view: View, pointerId: Int) = Unit

    open fun getViewOffset(view: View): Int = 0

    open fun getMaxOffset(): Int = 0

    abstract fun clampVertical(child: View, top: Int): Int

    abstract fun applyFilters(filters: Array<InputFilter>): Array<InputFilter>

    abstract fun clampHorizontal(child: View, left: Int): Int

    abstract fun onViewPositionChanged(view: View, left: Int, top: Int)

    abstract fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float)

    abstract fun onStateChanged(state: Int)

    abstract fun reset()

    abstract fun setLoading(loading: Boolean)

    abstract fun setRefreshing(refreshing: Boolean)

    abstract fun setEnabledState(enabled: Boolean)

    abstract fun setChecked(checked: Boolean)

    abstract fun applyValue(key: Any?, value: Float)

    abstract fun measureValue(value: Any?): Float

    abstract fun createIntent(context: Context, intent: Intent): Intent

    open fun resolveIntent(context: Context, intent: Intent): androidx.activity.result.contract.ActivityResultContract.SynchronousResult<*>? = null

    abstract fun resolveResult(requestCode: Int, data: Intent?): Any?

    companion object {

        @JvmStatic
        fun <T> getJavaClass(reference: ClassReference): Class<T> {
            @Suppress("UNCHECKED_CAST")
            return reference.jClass as Class<T>
        }

        @JvmStatic
        fun getWrapperClass(kClass: KClass<*>): Class<*> {
            val javaClass = (kClass as ClassBasedDeclarationContainer).jClass
            if (!javaClass.isPrimitive) {
                return javaClass
            }
            // Primitive classes map to their boxed wrappers. Reference classes come back
            // unchanged.
            return when (javaClass.name) {
                "double" -> java.lang.Double::class.java
                "int" -> java.lang.Integer::class.java
                "byte" -> java.lang.Byte::class.java
                "char" -> java.lang.Character::class.java
                "long" -> java.lang.Long::class.java
                "void" -> java.lang.Void::class.java
                "boolean" -> java.lang.Boolean::class.java
                "float" -> java.lang.Float::class.java
                "short" -> java.lang.Short::class.java
                else -> javaClass
            }
        }

        /**
         * 返回从 start 出发、按 step 前进且不越过 end 的最后一个元素。
         */
        @JvmStatic
        fun getProgressionLastElement(start: Int, end: Int, step: Int): Int {
            if (step > 0) {
                if (start < end) {
                    // Example with step 3: start 0 and end 10 give 10 - (1 - 0).mod(3) = 9, the
                    // last of 0, 3, 6, 9. mod is never negative for a positive divisor, so
                    // negative bounds work too.
                    return end - (end.mod(step) - start.mod(step)).mod(step)
                }
            } else {
                // Only a non-positive step reaches this branch, so this rejects exactly zero.
                if (step >= 0) {
                    throw IllegalArgumentException("Step is zero.")
                }
                if (start > end) {
                    val absStep = -step
                    // Negative steps mirror this: start 10, end 0, step -3 give 0 + (1 - 0).mod(3)
                    // = 1, the last of 10, 7, 4, 1.
                    return end + (start.mod(absStep) - end.mod(absStep)).mod(absStep)
                }
            }
            // An empty progression, or start equal to end, returns end unchanged.
            return end
        }

        @JvmStatic
        fun createTempFontFile(context: Context): File? {
            val cacheDirectory = context.cacheDir ?: return null
            // The pid and tid prefix keeps names distinct across processes and threads sharing the
            // cache directory. Up to 100 suffixes are tried before null.
            val prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-"
            for (i in 0 until 100) {
                val file = File(cacheDirectory, prefix + i)
                try {
                    // createNewFile returns false when the name is taken, so the loop moves to the
                    // next index.
                    if (file.createNewFile()) {
                        return file
                    }
                } catch (ex: IOException) {
                    // 换下一个序号重试
                }
            }
            return null
        }

        @JvmStatic
        fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
            continuation.intercepted()

        @JvmStatic
        fun <T> wrapBlock(initializer: () -> T): Lazy<T> =
            lazy(LazyThreadSafetyMode.NONE, initializer)

        @JvmStatic
        fun mapFile(context: Context, uri: Uri): MappedByteBuffer? {
            val contentResolver = context.contentResolver
            try {
                // A null descriptor and an IOException both give null; other exceptions propagate.
                contentResolver.openFileDescriptor(uri, "r", null).use { descriptor ->
                    if (descriptor == null) {
                        return null
                    }
                    FileInputStream(descriptor.fileDescriptor).use { stream ->
                        val channel = stream.channel
                        val size = channel.size()
                        // The mapping stays valid after use closes the stream and channel, so the
                        // buffer outlives this block.
                        return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size)
                    }
                }
            } catch (e: IOException) {
                return null
            }
        }

        @JvmStatic
        fun getErrorMessage(error: Throwable, canConfirmCheckoutResult: Boolean): String {
            if (error is InvalidAddressException) {
                return error.message ?: ""
            }
            // Other error types have no status code and fall through to the generic messages.
            return when ((error as? AccountApiException)?.statusCode) {
                400 -> "资料格式不正确，请检查国家代码、邮箱和填写内容后再保存。"
                401 -> "登录已过期，请重新登录。"
                403 -> "当前操作无法验证，请重新读取资料后再试。"
                404 -> "账户服务尚未开通，暂时无法读取或保存资料。"
                409 -> "资料已在其他地方更新，请重新读取后再编辑。"
                410 -> "请更新 App 后使用账户功能。"
                else -> {
                    // When the outcome may already have been saved, the message warns against
                    // saving twice instead of suggesting a retry.
                    if (canConfirmCheckoutResult) {
                        "保存结果未确认。请先重新读取资料，避免重复保存。"
                    } else {
                        "账户服务暂时无法连接，请稍后重试。"
                    }
                }
            }
        }

        @JvmStatic
        fun getOrderStatusLabel(status: String): String {
            // Unrecognized status strings fall back to a generic label rather than throwing.
            return when (status) {
                "completed" -> "已完成"
                "on-hold" -> "等待确认"
                "failed" -> "失败"
                "refunded" -> "已退款"
                "pending" -> "待付款"
                "processing" -> "处理中"
                "cancelled" -> "已取消"
                else -> "待确认"
            }
        }

        @JvmStatic
        fun pullEdgeEffect(effect: EdgeEffect, deltaDistance: Float, displacement: Float): Float {
            // From API 31 the effect reports how much pull it consumed. Older versions report the
            // full delta as consumed.
            return if (Build.VERSION.SDK_INT >= 31) {
                effect.onPullDistance(deltaDistance, displacement)
            } else {
                effect.onPull(deltaDistance, displacement)
                deltaDistance
            }
        }

        /**
         * 解析 srcset，只保留 http(s) 地址且带正宽度描述（如 "800w"）的候选图。
         */
        @JvmStatic
        fun parseSrcSet(srcSet: String): List<ImageCandidate> {
            if (srcSet.isBlank()) {
                return emptyList()
            }
            val candidates = ArrayList<ImageCandidate>()
            // Splitting on every comma breaks a URL that contains a comma into pieces. Those
            // pieces fail the checks below and are dropped.
            for (entry in srcSet.split(",")) {
                val parts = entry.trim().split(Regex("\\s+"))
                var candidate: ImageCandidate? = null
                if (parts.size >= 2) {
                    val url = parts.first().takeIf { it.startsWith("https://") || it.startsWith("http://") }
                    if (url != null) {
                        val descriptor = parts.drop(1).firstOrNull { it.endsWith("w") }
                        if (descriptor != null) {
                            val width = descriptor.removeSuffix("w").toIntOrNull()
                            if (width != null && width > 0) {
                                candidate = ImageCandidate(width, url)
                            }
                        }
                    }
                }
                if (candidate != null) {
                    candidates.add(candidate)
                }
            }
            return candidates
        }

        @JvmStatic
        fun getPrimaryImageUrl(product: StoreProduct, targetWidth: Int): String? {
            // Only the first image is considered; a product with no images gives null.
            val image = product.images.firstOrNull()
            return if (image != null) selectImageUrl(image, targetWidth) else null
        }

        @JvmStatic
        @JvmOverloads
        fun createTextView(
            context: Context,
            text: String,
            textSizeRes: Int = 2131100471,
            secondary: Boolean = false
        ): TextView {
            val view = TextView(context)
            view.text = text
            view.setTextColor(context.getColor(if (secondary) 2131034913 else 2131034912))
            // Unit 0 is pixels, which matches the pixel value from getDimension.
            view.setTextSize(0, context.resources.getDimension(textSizeRes))
            view.includeFontPadding = false
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            view.layoutParams = LinearLayout.LayoutParams(-1, -2)
            return view
        }

        @JvmStatic
        fun roundToIntClamped(value: Double): Int {
            // NaN has no integer equivalent and is rejected.
            if (value.isNaN()) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            // Infinities and values outside Int range clamp to the bounds. Within range,
            // Math.round rounds half up and the long fits an Int.
            return if (value > Int.MAX_VALUE) {
                Int.MAX_VALUE
            } else if (value < Int.MIN_VALUE) {
                Int.MIN_VALUE
            } else {
                Math.round(value).toInt()
            }
        }

        @JvmStatic
        fun createButton(context: Context, label: String): MaterialButton {
            val button = MaterialButton(context, null)
            button.text = label
            button.isAllCaps = false
            button.setTextColor(
                ColorStateList(
                    arrayOf(intArrayOf(-android.R.attr.state_enabled), IntArray(0)),
                    intArrayOf(context.getColor(2131034913), context.getColor(2131034912))
                )
            )
            button.backgroundTintList = ColorStateList.valueOf(context.getColor(2131034902))
            button.strokeColor = ColorStateList.valueOf(context.getColor(2131034168))
            button.strokeWidth = 0
            button.rippleColor = ColorStateList.valueOf(337781022)
            button.cornerRadius = context.resources.getDimensionPixelSize(2131099744)
            button.minimumHeight = context.resources.getDimensionPixelSize(2131100470)
            button.insetTop = 0
            button.insetBottom = 0
            button.stateListAnimator = null
            button.elevation = 0.0f
            button.includeFontPadding = false
            button.setTextSize(0, context.resources.getDimension(2131100473))
            val horizontalPadding = context.resources.getDimensionPixelSize(2131099798)
            // Example: 24 px horizontal padding gives 12 px top and bottom.
            val verticalPadding = horizontalPadding / 2
            button.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            return button
        }

        /**
         * 取出 objectKey 对应的价格对象，把其中的币种字段合并到 currency 的副本后再格式化 priceKey 的金额。
         */
        @JvmStatic
        fun formatPriceWithCurrency(
            source: JsonObject,
            objectKey: String,
            priceKey: String,
            currency: JsonObject
        ): String {
            val prices = StoreJson.objectAt(objectKey, source)
            // The copy means the caller's currency object is never modified. Only the three
            // currency keys present in the price object override it.
            val mergedCurrency = currency.deepCopy()
            for (key in listOf("currency_prefix", "currency_suffix", "currency_minor_unit")) {
                val value = prices.get(key)
                if (value != null) {
                    mergedCurrency.add(key, value.deepCopy())
                }
            }
            return StoreJson.formatAmount(StoreJson.stringAt(priceKey, prices), mergedCurrency)
        }

        @JvmStatic
        fun getBrandsLabel(product: StoreProduct): String {
            val label = product.brands.joinToString(" · ") { it.name }
            // A single blank name joins to a blank string, which is normalized to "".
            return if (label.isBlank()) "" else label
        }

        @JvmStatic
        fun <T> singletonSet(element: T): Set<T> {
            return Collections.singleton(element)
        }

        @JvmStatic
        fun isSimpleAddToCart(product: StoreProduct): Boolean {
            if (!product.isInStock) {
                return false
            }
            if (product.attributes.any { it.hasVariations }) {
                return false
            }
            // A product qualifies only if it is in stock, has no variation attribute, and has an
            // add-to-cart URL with an add-to-cart= parameter.
            return product.addToCart.url.contains("add-to-cart=")
        }

        @JvmStatic
        fun setDrawableTint(drawable: Drawable, color: Int) {
            drawable.setTint(color)
        }

        @JvmStatic
        fun getCategoriesLabel(product: StoreProduct): String {
            val label = product.categories.joinToString(" · ") { it.name }
            return if (label.isBlank()) "" else label
        }

        /**
         * Android 13 以下没有通知运行时权限，改为查询通知是否已开启。
         */
        @JvmStatic
        fun checkSelfPermission(context: Context, permission: String?): Int {
            if (permission == null) {
                throw NullPointerException("permission must be non-null")
            }
            if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
                // 0 and -1 match PERMISSION_GRANTED and PERMISSION_DENIED, the values
                // checkPermission returns.
                return if (NotificationManagerCompat.from(context).areNotificationsEnabled()) 0 else -1
            }
            return context.checkPermission(permission, Process.myPid(), Process.myUid())
        }

        @JvmStatic
        fun getStockText(product: StoreProduct, fallback: String): String {
            // Missing or blank stock text falls back to the supplied text.
            val text = product.stockAvailability?.text?.takeIf { !it.isBlank() }
            return text ?: fallback
        }

        @JvmStatic
        fun closeFinally(closeable: Closeable?, cause: Throwable?) {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (closeException: Throwable) {
                        // The close failure is attached to the original exception instead of
                        // replacing it. With no cause, a close failure propagates.
                        cause.addSuppressed(closeException)
                    }
                }
            }
        }

        /**
         * 按宽度从小到大挑出第一张不小于目标宽度的图；都不够宽时取最宽的一张，再退回原图和缩略图。
         */
        @JvmStatic
        fun selectImageUrl(image: StoreImage, targetWidth: Int): String? {
            // Zero or negative targets become 1, so the narrowest candidate is chosen.
            val minWidth = if (targetWidth < 1) 1 else targetWidth
            val candidates = (parseSrcSet(image.srcSet) + parseSrcSet(image.thumbnailSrcSet))
                .distinctBy { it.url }
                .sortedWith(compareBy<ImageCandidate> { it.width })
            // Example: widths 300, 600 and 1200 with target 500 give the 600 image; target 2000
            // gives the 1200 image.
            val match = candidates.firstOrNull { it.width >= minWidth }
            if (match != null) {
                return match.url
            }
            val widest = candidates.lastOrNull()
            if (widest != null) {
                return widest.url
            }
            val src = image.src.takeIf { !it.isBlank() }
            if (src != null) {
                return src
            }
            // Returns null when there are no candidates and both src and thumbnail are blank.
            return image.thumbnail.takeIf { !it.isBlank() }
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                }
            }
        }

        @JvmStatic
        fun validateAddresses(body: JsonObject) {
            for (key in listOf("billing_address", "shipping_address")) {
                val element = body.get(key)
                // A missing or non-object address fails at once, keyed by the address name. The
                // shipping address is not checked when billing fails.
                if (element == null || element !is JsonObject) {
                    throw InvalidAddressException(mapOf(key to "请完整填写英文姓名和地址。"))
                }
                val fields = LinkedHashMap<String, String>()
                for ((fieldKey, value) in element.asJsonObject.entrySet()) {
                    // JsonNull, numbers and booleans are rejected, because every field must be a
                    // JSON string. The error is keyed by the offending field.
                    if (value !is JsonPrimitive || !value.isString) {
                        throw InvalidAddressException(mapOf(fieldKey to "地址资料格式不正确。"))
                    }
                    fields[fieldKey] = value.asString
                }
                // Extra fields are allowed; only these must be present. Email is required for the
                // billing address alone.
                val required = setOf(
                    "first_name", "last_name", "company", "address_1", "address_2",
                    "city", "state", "postcode", "country", "phone"
                ) + if (key == "billing_address") singletonSet("email") else emptySet()
                if (!fields.keys.containsAll(required)) {
                    throw InvalidAddressException(mapOf(key to "地址资料不完整，请重新核对。"))
                }
                AddressValidator.validate(fields, true)
            }
        }

        @JvmStatic
        fun checkToIndex(i: Int, size: Int) {
            // toIndex is exclusive, so a value equal to size passes.
            if (i > size) {
                throw IndexOutOfBoundsException("toIndex ($i) is greater than size ($size).")
            }
        }

        @JvmStatic
        fun copyResourceToFile(file: File, resources: Resources, resourceId: Int): Boolean {
            var stream: InputStream? = null
            try {
                stream = resources.openRawResource(resourceId)
                return copyStreamToFile(file, stream)
            } finally {
                // The resource stream is closed even when the copy throws.
                closeQuietly(stream)
            }
        }

        @JvmStatic
        fun copyStreamToFile(file: File, stream: InputStream): Boolean {
            val policy = StrictMode.allowThreadDiskWrites()
            var output: FileOutputStream? = null
            try {
                // append=false truncates an existing file. On IOException the result is false and
                // a partial file may remain.
                output = FileOutputStream(file, false)
                val buffer = ByteArray(1024)
                while (true) {
                    val read = stream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    output.write(buffer, 0, read)
                }
                return true
            } catch (e: IOException) {
                Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.message)
                return false
            } finally {
                closeQuietly(output)
                // The output is closed first, then the thread's previous StrictMode policy is
                // restored, even when the copy fails.
                StrictMode.setThreadPolicy(policy)
            }
        }

        @JvmStatic
        fun <R, T> createUninterceptedCoroutine(
            completion: Continuation<T>,
            block: suspend R.() -> T,
            receiver: R
        ): Continuation<Unit> {
            // The coroutine is created but not started. It runs when resumed, and it is not
            // dispatched unless intercepted.
            return block.createCoroutineUnintercepted(receiver, completion)
        }

        /**
         * 递归删除目录下的全部内容（不删目录本身），出错时继续删除其余文件并抛出第一个异常。
         */
        @JvmStatic
        fun FileSystem.deleteContents(directory: Path) {
            val children = try {
                list(directory)
            } catch (e: FileNotFoundException) {
                return
            }
            var exception: IOException? = null
            for (child in children) {
                try {
                    // Subdirectories are emptied first, because a non-empty directory cannot be
                    // deleted. A missing top directory is a no-op.
                    if (metadata(child).isDirectory) {
                        deleteContents(child)
                    }
                    delete(child)
                } catch (e: IOException) {
                    if (exception == null) {
                        exception = e
                    }
                }
            }
            if (exception != null) {
                throw exception
            }
        }

        @JvmStatic
        fun getProductPriceLabel(product: StoreProduct): String {
            return formatPrice(
                product.prices.price, product.prices.currencyPrefix,
                product.prices.currencySuffix, product.prices.currencyMinorUnit
            )
        }

        @JvmStatic
        fun tlsVersionForJavaName(javaName: String): TlsVersion {
            // Any name outside this table throws.
            return when (javaName) {
                "TLSv1.3" -> TlsVersion.TLS_1_3
                "TLSv1.2" -> TlsVersion.TLS_1_2
                "TLSv1.1" -> TlsVersion.TLS_1_1
                "TLSv1" -> TlsVersion.TLS_1_0
                "SSLv3" -> TlsVersion.SSL_3_0
                else -> throw IllegalArgumentException("Unexpected TLS version: $javaName")
            }
        }

        /**
         * 金额以最小货币单位的整数字符串给出，按 minorUnit 位小数换算后拼上前后缀。
         */
        @JvmStatic
        fun formatPrice(amount: String, prefix: String, suffix: String, minorUnit: Int): String {
            val digits = if (minorUnit < 0) 0 else minorUnit
            // A blank or non-numeric amount formats as zero. A negative minorUnit is treated as
            // zero digits.
            val value = (if (amount.isBlank()) "0" else amount).toLongOrNull() ?: 0L
            var divisor = 1.0
            for (i in 0 until digits) {
                divisor *= 10.0
            }
            // Example: amount "1999", minorUnit 2 and prefix "$" give "$19.99". String.format uses
            // the default locale, so the decimal separator can differ. trim removes the space left
            // by a blank prefix or suffix.
            return (prefix + String.format("%.${digits}f", value / divisor) + suffix).trim()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun handshakeOf(session: SSLSession): Handshake {
            val cipherSuiteName = checkNotNull(session.cipherSuite) { "cipherSuite == null" }
            // A session with no negotiated cipher suite reports one of these names, so there is no
            // usable handshake.
            if (cipherSuiteName == "TLS_NULL_WITH_NULL_NULL" || cipherSuiteName == "SSL_NULL_WITH_NULL_NULL") {
                throw IOException("cipherSuite == $cipherSuiteName")
            }
            val cipherSuite = CipherSuite.forJavaName(cipherSuiteName)
            val protocol = checkNotNull(session.protocol) { "tlsVersion == null" }
            if ("NONE" == protocol) {
                throw IOException("tlsVersion == NONE")
            }
            val tlsVersion = tlsVersionForJavaName(protocol)
            val peerCertificatesCopy: List<Certificate> = try {
                val peerCertificates = session.peerCertificates
                if (peerCertificates != null) listOf(*peerCertificates) else emptyList()
            } catch (e: SSLPeerUnverifiedException) {
                emptyList()
            }
            val localCertificates = session.localCertificates
            val localCertificatesCopy: List<Certificate> =
                if (localCertificates != null) listOf(*localCertificates) else emptyList()
            return Handshake.get(tlsVersion, cipherSuite, peerCertificatesCopy, localCertificatesCopy)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun protocolFromString(str: String): Protocol {
            val httpProtocol: Protocol
            when (str) {
                "http/1.0" -> {
                    httpProtocol = Protocol.HTTP_1_0
                }

                "http/1.1" -> {
                    httpProtocol = Protocol.HTTP_1_1
                }

                "h2_prior_knowledge" -> {
                    httpProtocol = Protocol.H2_PRIOR_KNOWLEDGE
                }

                "h2" -> {
                    httpProtocol = Protocol.HTTP_2
                }

                "spdy/3.1" -> {
                    httpProtocol = Protocol.SPDY_3
                }

                "quic" -> {
                    httpProtocol = Protocol.QUIC
                }

                else -> {
                    throw IOException("Unexpected protocol: $str")
                }
            }
            return httpProtocol
        }

        @JvmStatic
        fun getColorStateList(context: Context, resourceId: Int): ColorStateList? {
            return ResourcesCompat.getColorStateList(context.resources, resourceId, context.theme)
        }

        @JvmStatic
        fun getColorStateList(drawable: Drawable): ColorStateList? {
            if (drawable is ColorDrawable) {
                return ColorStateList.valueOf(drawable.color)
            }
            // ColorStateListDrawable exists only from API 29. Any other drawable type returns
            // null.
            if (Build.VERSION.SDK_INT >= 29 && drawable is ColorStateListDrawable) {
                return drawable.colorStateList
            }
            return null
        }

        @JvmStatic
        fun getEdgeEffectDistance(effect: EdgeEffect): Float {
            if (Build.VERSION.SDK_INT >= 31) {
                return effect.distance
            }
            // Before API 31 an edge effect has no stretch distance, so zero is reported.
            return 0.0f
        }

        @JvmStatic
        fun loadEmojiConsistencySet(): Set<*> {
            return try {
                // Reflection is used because the class may be absent on the running platform. Any
                // failure gives an empty set.
                val emojiConsistencySet = Class.forName("android.text.EmojiConsistency")
                    .getMethod("getEmojiConsistencySet")
                    .invoke(null)
                if (emojiConsistencySet !is Set<*>) {
                    emptySet<Any>()
                } else if (emojiConsistencySet.all { it is IntArray }) {
                    emojiConsistencySet
                } else {
                    emptySet<Any>()
                }
            } catch (ignored: Throwable) {
                emptySet<Any>()
            }
        }

        // NativeCheckoutActivity's name for formatPriceWithCurrency
        @JvmStatic
        fun formatItemPrice(source: JsonObject, objectKey: String, priceKey: String, currency: JsonObject): String =
            formatPriceWithCurrency(source, objectKey, priceKey, currency)

        /** ProductAdapter's name for getProductPriceLabel. */
        @JvmStatic
        fun getPriceText(product: StoreProduct): String = getProductPriceLabel(product)

        /** ItemFunctionReference's name for selectImageUrl. */
        @JvmStatic
        fun getImageUrlForWidth(image: StoreImage, targetWidth: Int): String? = selectImageUrl(image, targetWidth)

        // OrderDetailSection's name for getOrderStatusLabel
        @JvmStatic
        fun getOrderStatusText(status: String): String = getOrderStatusLabel(status)

        // CartUpdateAction's and PageContentFetcher's name for closeFinally
        @JvmStatic
        fun closeSafely(closeable: Closeable?, cause: Throwable?) = closeFinally(closeable, cause)
    }
}
