/*
 * Runs the start screen of the complex measurement flow. The user picks one of twelve fixed place
 * tiles, or in the partner role fills floor, purpose, wall-material and address fields, and the
 * start button then routes to either the result screen or the instruction screen. Selection state
 * lives in companion-object BehaviorProcessors, so it outlives any single fragment instance.
 * reset() clears that state, wires the click listeners and subscribes the tick and checkbox
 * rendering to those processors. updatePermissionsState() switches between the permissions,
 * location and main containers, and runs on start, on location provider changes, after a
 * permission result and after returning from app settings.
 */
package com.ixtevia.app.view.fragment.complex.start

import android.Manifest
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.chip.Chip
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.database.entity.ComplexSessionEntity
import com.ixtevia.app.databinding.FragmentStartComplexBinding
import com.ixtevia.app.enums.Roles
import com.ixtevia.app.ext.Nullable
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.pages.ComplexPageState
import com.ixtevia.app.states.pages.SendMeasurementsState
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.fragment.burger_menu.BurgerMenuViewModel
import com.ixtevia.app.view.fragment.complex.instruction.ComplexInstructionFragment
import com.ixtevia.app.view.fragment.complex.result.ComplexResultFragment
import com.ixtevia.app.view.renderer.StatusHeaderRenderer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.processors.BehaviorProcessor
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class ComplexStartFragment : BaseFragment() {

	companion object {
		/**
		 * The subscription in reset() binds to whatever processor this var holds at that moment.
		 * To change the shown title, emit a new value with onNext; assigning a new processor after
		 * reset() leaves the text view unchanged. The default text is shown until something emits.
		 */
		var title = BehaviorProcessor.createDefault<String>("Где нужно усилить сотовый сигнал?")

		/**
		 * Lists the places that already have measurements. The tick view of each place in the list
		 * is shown and every other tick is hidden, so an empty list hides all twelve ticks.
		 */
		val measuringPastSessions =
			BehaviorProcessor.createDefault<List<ComplexSessionEntity.PLACE>>(listOf())

		/**
		 * Holds the currently chosen place. It is wrapped in Nullable because a processor cannot
		 * carry null, so Nullable(null) means that nothing is chosen.
		 */
		val checkedItem = BehaviorProcessor.createDefault<Nullable<ComplexSessionEntity.PLACE>>(Nullable(null))

		/**
		 * Route parameters that name this fragment class, for callers that push this screen.
		 */
		fun routeParams(): RouteEvent.RouteParams = RouteEvent.RouteParams(
			ComplexStartFragment::class.java
		)

		/**
		 * Used both as the spinner adapter data and for the index lookup in onItemSelected, so
		 * spinner position N always maps to FLOOR_OPTIONS[N].
		 */
		private val FLOOR_OPTIONS = listOf(
			"1 эт.",
			"2 эт.",
			"3 эт.",
			"более 3-х эт."
		)

		/**
		 * Each label is added to selectedPurposes as-is when its chip is checked, and it later
		 * appears verbatim in the OTHER description.
		 */
		private val PURPOSE_OPTIONS = listOf(
			"Бэк-офис",
			"Клиентская зона",
			"Касса",
			"Зона банкоматов",
			"Кабинеты",
			"Опенспейс (open space)"
		)

		/**
		 * Each label is added to selectedWallMaterials as-is when its chip is checked.
		 */
		private val WALL_MATERIALS = listOf(
			"Гипсокартон",
			"Стекло",
			"Бетон",
			"Дерево",
			"Другое"
		)
	}

	/**
	 * Read only by the start and history click handlers. When true, the analytics event name gets
	 * a partner prefix and the typed address is copied into SendMeasurementsState. Button enabling
	 * checks burgerMenuViewModel.currentRole instead, so the two are independent.
	 */
	var isPartner = false
	/**
	 * Non-null only between onCreateView and onDestroyView. The binding getter below throws
	 * outside that window.
	 */
	private var _binding: FragmentStartComplexBinding? = null
	/**
	 * Scoped to the host activity, so this is the same instance the burger menu uses. Its
	 * currentRole decides which form rules apply.
	 */
	internal val burgerMenuViewModel by activityViewModels<BurgerMenuViewModel>()
	/**
	 * Created once in onCreate, so it already exists when onStart registers it.
	 */
	private lateinit var locationChangeReceiver: BroadcastReceiver

	// Текущий выбранный этаж
	var selectedFloor: String? = null

	/**
	 * FOREGROUND_SERVICE_LOCATION exists only from API 34, so it is checked only there. On an API
	 * 33 device just the three other entries are checked, and all of them must be granted.
	 */
	private val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
		arrayOf(
			android.Manifest.permission.READ_PHONE_STATE,
			android.Manifest.permission.ACCESS_FINE_LOCATION,
			android.Manifest.permission.ACCESS_COARSE_LOCATION,
			android.Manifest.permission.FOREGROUND_SERVICE_LOCATION
		)
	else arrayOf(
		android.Manifest.permission.READ_PHONE_STATE,
		android.Manifest.permission.ACCESS_FINE_LOCATION,
		android.Manifest.permission.ACCESS_COARSE_LOCATION,
	)

	/**
	 * Registered as a property initializer because registerForActivityResult must be called before
	 * the fragment is started. If every permission is granted, the screen refreshes. If some are
	 * denied and none of the denied ones can show a rationale, the system will not prompt again,
	 * so the settings dialog opens. If some are denied but at least one can still show a
	 * rationale, nothing happens and the permissions button can be pressed again.
	 */
	private val permissionLauncher = registerForActivityResult(
		ActivityResultContracts.RequestMultiplePermissions()
	) { permissionsMap ->
		if (permissionsMap.all { it.value }) {
			// Все разрешения получены
			updatePermissionsState()
		} else if (permissionsMap.filterValues { !it }.keys.none { shouldShowRequestPermissionRationale(it) }) {
			// Повторный запрос невозможен, предлагаем перейти в настройки
			showSettingsDialog()
		}
	}

	override val menuIsShow: Boolean = true
	override val menuItemId = R.id.page_3

	internal val binding: FragmentStartComplexBinding
		get() = _binding!!

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// BroadcastReceiver для отслеживания изменений геолокации
		locationChangeReceiver = object : BroadcastReceiver() {
			override fun onReceive(ctx: Context, intent: Intent) {
				if (intent.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
					updatePermissionsState()
				}
			}
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View? {
		// attachToParent is false because the fragment manager attaches the returned root itself.
		_binding = FragmentStartComplexBinding.inflate(inflater, container, false)
		return binding.root
	}

	/**
	 * clear() is used on this container rather than dispose(), so it stays usable and reset() can
	 * subscribe again after a new view is created.
	 */
	private val resetCompositeDisposable = CompositeDisposable()
	private fun reset() {
		// Dropping the previous subscriptions first keeps repeated reset() calls from stacking
		// duplicate observers on the shared processors.
		resetCompositeDisposable.clear()
		// Each new view starts with nothing selected, which dims the start button through the
		// checkedItem subscription.
		checkedItem.onNext(Nullable(null))
		// If the page store has no value yet, the processor keeps the list it already held.
		ComplexPageState.store.value?.let { measuringPastSessions.onNext(it.measuringPastSessions) }

		// onBackpressureLatest keeps only the newest list, so observeOn's bounded buffer cannot
		// overflow. BehaviorProcessor replays its current value on subscribe, so ticks are drawn
		// immediately.
		measuringPastSessions.onBackpressureLatest()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe { places ->
				// Обновляем состояние галочек на основе переданного списка измерений
				view?.findViewById<View>(R.id.ivCountryHouse1Tick)?.visibility =
					if (places.contains(ComplexSessionEntity.PLACE.COUNTRY_HOUSE1)) View.VISIBLE else View.GONE
				view?.findViewById<View>(R.id.ivCountryHouse2Tick)?.visibility =
					if (places.contains(ComplexSessionEntity.PLACE.COUNTRY_HOUSE2)) View.VISIBLE else View.GONE
				view?.findViewById<View>(R.id.ivApartmentTick)?.visibility =
					if (places.contains(ComplexSessionEntity.PLACE.APARTMENT)) View.VISIBLE else View.GONE
				view?.findViewById<View>(R.id.ivOfficeTick)?.visibility =
					if (places.contains(ComplexSessionEntity.PLACE.OFFICE)) View.VISIBLE else View.GONE
				view?.findViewById<View>(R.id.ivTrailerurbanTick)?.visibility =
					if (places.contains(ComplexSessionEntity.PLACE.TRAILERURBAN)) View.VISIBLE else View.GONE
				view?.findViewById<View>(R.id.ivTrailerruralTick)?.visibility =
					if (places.contains(ComplexSessionEntity.PLACE.TRAILERRURAL)) View.VISIBLE else View.GONE
				view?.findViewById<View>(R.id.ivUndergroundTick)?.visibility =
					if (places.contains(ComplexSessionEntity.PLACE.UNDERGROUND)) View.VISIBLE else View.GONE
				view?.findViewById<View>(R.id.ivBuildingTick)?.visibility =
					if (places.contains(ComplexSessionEntity.PLACE.BUILDING)) View.VISIBLE else View.GONE
				view?.findViewById<View>(R.id.ivAutomobileTick)?.visibility =
					if (places.contains(ComplexSessionEntity.PLACE.AUTOMOBILE)) View.VISIBLE else View.GONE
				view?.findViewById<View>(R.id.ivYachtTick)?.visibility =
					if (places.contains(ComplexSessionEntity.PLACE.YACHT)) View.VISIBLE else View.GONE
				view?.findViewById<View>(R.id.ivElevatorTick)?.visibility =
					if (places.contains(ComplexSessionEntity.PLACE.ELEVATOR)) View.VISIBLE else View.GONE
				view?.findViewById<View>(R.id.ivOutdoorTick)?.visibility =
					if (places.contains(ComplexSessionEntity.PLACE.OUTDOOR)) View.VISIBLE else View.GONE
			}
			.addTo(resetCompositeDisposable)

		// Steps run in a fixed order: the partner address is written, the handler returns if
		// nothing is chosen, one analytics event is sent, and then the route is sent.
		binding.startMeasurements.setOnClickListener {
			// Для партнёра передаём весь адрес
			if (isPartner) {
				// Assumes the store already holds a value; the copy keeps every other field and
				// replaces only the trimmed address, which is also the object address of the session.
				val address = binding.editTextAddress.text.toString().trim()
				SendMeasurementsState.store.value!!
					.copy(address = address, objectAddress = address)
					.also { SendMeasurementsState.store.onNext(it) }
			}

			// The handler returns without analytics or navigation when no place is chosen. The
			// partner address above is still written in that case.
			val place = checkedItem.value?.value ?: return@setOnClickListener

			// Every branch sends an event with the same name, keyed by the button's own label,
			// with a place name as the value. it is cast to AppCompatButton, so the start view
			// must stay that type or the cast throws ClassCastException.
			when (place) {
				ComplexSessionEntity.PLACE.COUNTRY_HOUSE1 -> {
					App.instance?.appAnalytics?.sendEventYandex(
						"${if (isPartner) "Партнёр - " else ""}Комплексные замеры (где усилить)",
						hashMapOf((it as AppCompatButton).text.toString() to "Дача")
					)
				}

				ComplexSessionEntity.PLACE.COUNTRY_HOUSE2 -> {
					App.instance?.appAnalytics?.sendEventYandex(
						"${if (isPartner) "Партнёр - " else ""}Комплексные замеры (где усилить)",
						hashMapOf((it as AppCompatButton).text.toString() to "Загородный дом")
					)
				}

				ComplexSessionEntity.PLACE.APARTMENT -> {
					App.instance?.appAnalytics?.sendEventYandex(
						"${if (isPartner) "Партнёр - " else ""}Комплексные замеры (где усилить)",
						hashMapOf((it as AppCompatButton).text.toString() to "Квартира")
					)
				}

				ComplexSessionEntity.PLACE.OFFICE -> {
					App.instance?.appAnalytics?.sendEventYandex(
						"${if (isPartner) "Партнёр - " else ""}Комплексные замеры (где усилить)",
						hashMapOf((it as AppCompatButton).text.toString() to "Офис")
					)
				}

				ComplexSessionEntity.PLACE.BUILDING -> {
					App.instance?.appAnalytics?.sendEventYandex(
						"${if (isPartner) "Партнёр - " else ""}Комплексные замеры (где усилить)",
						hashMapOf((it as AppCompatButton).text.toString() to "Большое помещение или здание")
					)
				}

				ComplexSessionEntity.PLACE.AUTOMOBILE -> {
					App.instance?.appAnalytics?.sendEventYandex(
						"${if (isPartner) "Партнёр - " else ""}Комплексные замеры (где усилить)",
						hashMapOf((it as AppCompatButton).text.toString() to "Автомобиль")
					)
				}

				ComplexSessionEntity.PLACE.YACHT -> {
					App.instance?.appAnalytics?.sendEventYandex(
						"${if (isPartner) "Партнёр - " else ""}Комплексные замеры (где усилить)",
						hashMapOf((it as AppCompatButton).text.toString() to "Яхта")
					)
				}

				ComplexSessionEntity.PLACE.ELEVATOR -> {
					App.instance?.appAnalytics?.sendEventYandex(
						"${if (isPartner) "Партнёр - " else ""}Комплексные замеры (где усилить)",
						hashMapOf((it as AppCompatButton).text.toString() to "Лифт")
					)
				}

				ComplexSessionEntity.PLACE.TRAILERURBAN -> {
					App.instance?.appAnalytics?.sendEventYandex(
						"${if (isPartner) "Партнёр - " else ""}Комплексные замеры (где усилить)",
						hashMapOf((it as AppCompatButton).text.toString() to "Бытовка в городе")
					)
				}

				ComplexSessionEntity.PLACE.TRAILERRURAL -> {
					App.instance?.appAnalytics?.sendEventYandex(
						"${if (isPartner) "Партнёр - " else ""}Комплексные замеры (где усилить)",
						hashMapOf((it as AppCompatButton).text.toString() to "Бытовка за городом")
					)
				}

				ComplexSessionEntity.PLACE.UNDERGROUND -> {
					App.instance?.appAnalytics?.sendEventYandex(
						"${if (isPartner) "Партнёр - " else ""}Комплексные замеры (где усилить)",
						hashMapOf((it as AppCompatButton).text.toString() to "Подземное помещение")
					)
				}

				ComplexSessionEntity.PLACE.OUTDOOR -> {
					App.instance?.appAnalytics?.sendEventYandex(
						"${if (isPartner) "Партнёр - " else ""}Комплексные замеры (где усилить)",
						hashMapOf((it as AppCompatButton).text.toString() to "Улица, лес")
					)
				}

				is ComplexSessionEntity.PLACE.OTHER -> {
					// Если "Другое", формируем детальное описание и сохраняем его в checkedItem

					val purposes = selectedPurposes.joinToString(", ")
					val materials = selectedWallMaterials.joinToString(", ")
					// Example: floor "2 эт.", purposes checked Касса then Кабинеты, materials
					// Бетон gives "Другое (Этажность: 2 эт. / Назначение: Касса, Кабинеты /
					// Материалы: Бетон)". The sets keep insertion order, so the joined order
					// follows the order the chips were checked.
					val details = "Другое (Этажность: $selectedFloor / Назначение: $purposes / Материалы: $materials)"

					Log.d("TEST", "details: ${details}")
					// Re-emitting replaces the OTHER value with the detailed one. The checkbox
					// subscription handles OTHER in its else branch, so no tile gets ticked.
					checkedItem.onNext(Nullable(ComplexSessionEntity.PLACE.OTHER(details)))
					// Unit is sent as the value here, which is why the map is declared as String
					// to Any.
					App.instance?.appAnalytics?.sendEventYandex(
						"${if (isPartner) "Партнёр - " else ""}Комплексные замеры (где усилить)",
						hashMapOf<String, Any>((it as AppCompatButton).text.toString() to Unit)
					)
				}

				else -> {
					// This branch covers every remaining place and sends an empty string as the
					// value.
					App.instance?.appAnalytics?.sendEventYandex(
						"${if (isPartner) "Партнёр - " else ""}Комплексные замеры (где усилить)",
						hashMapOf((it as AppCompatButton).text.toString() to "")
					)
				}
			}
			// AUTOMOBILE, ELEVATOR, UNDERGROUND, BUILDING, YACHT and OUTDOOR go straight to the
			// result screen. Every other place, including OTHER, goes to the instruction screen
			// through EventBus.
			when (place) {
				ComplexSessionEntity.PLACE.AUTOMOBILE,
				ComplexSessionEntity.PLACE.ELEVATOR,
				ComplexSessionEntity.PLACE.UNDERGROUND,
				ComplexSessionEntity.PLACE.BUILDING,
				ComplexSessionEntity.PLACE.YACHT,
				ComplexSessionEntity.PLACE.OUTDOOR -> {
					EventBus.send(
						RouteEvent.Add(
							ComplexResultFragment.routeParams()
						)
					)
				}

				else -> {
					EventBus.send(
						RouteEvent.Add(
							ComplexInstructionFragment.routeParams()
						)
					)
				}
			}
		}

		// Each tile only emits its place, and all visual changes come from the checkedItem
		// subscription. Tapping the same tile again re-emits the same value, so a tile cannot be
		// unselected by tapping it.
		binding.llCountryHouse1.setOnClickListener {
			checkedItem.onNext(Nullable(ComplexSessionEntity.PLACE.COUNTRY_HOUSE1))
		}
		binding.llCountryHouse2.setOnClickListener {
			checkedItem.onNext(Nullable(ComplexSessionEntity.PLACE.COUNTRY_HOUSE2))
		}
		binding.llApartment.setOnClickListener {
			checkedItem.onNext(Nullable(ComplexSessionEntity.PLACE.APARTMENT))
		}
		binding.llOffice.setOnClickListener {
			checkedItem.onNext(Nullable(ComplexSessionEntity.PLACE.OFFICE))
		}
		binding.llBuilding.setOnClickListener {
			checkedItem.onNext(Nullable(ComplexSessionEntity.PLACE.BUILDING))
		}
		binding.llAutomobile.setOnClickListener {
			checkedItem.onNext(Nullable(ComplexSessionEntity.PLACE.AUTOMOBILE))
		}
		binding.llYacht.setOnClickListener {
			checkedItem.onNext(Nullable(ComplexSessionEntity.PLACE.YACHT))
		}
		binding.llElevator.setOnClickListener {
			checkedItem.onNext(Nullable(ComplexSessionEntity.PLACE.ELEVATOR))
		}
		binding.llTrailerurban.setOnClickListener {
			checkedItem.onNext(Nullable(ComplexSessionEntity.PLACE.TRAILERURBAN))
		}
		binding.llTrailerrural.setOnClickListener {
			checkedItem.onNext(Nullable(ComplexSessionEntity.PLACE.TRAILERRURAL))
		}
		binding.llUnderground.setOnClickListener {
			checkedItem.onNext(Nullable(ComplexSessionEntity.PLACE.UNDERGROUND))
		}
		binding.llOutdoor.setOnClickListener {
			checkedItem.onNext(Nullable(ComplexSessionEntity.PLACE.OUTDOOR))
		}
		// Unlike the start handler, this event passes the button label as a plain string rather
		// than as a map.
		binding.historyMeasurements.setOnClickListener {
			App.instance?.appAnalytics?.sendEventYandex("${if (isPartner) "Партнёр - " else ""}Комплексные замеры (где усилить)",
				(it as AppCompatButton).text.toString() )
			openHistory()
		}

		title.onBackpressureLatest()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe { title ->
				view?.findViewById<AppCompatTextView>(R.id.tv_title)?.text = title
			}
			.addTo(resetCompositeDisposable)

		// All twelve checkboxes are first set to ic_checkbox_f, and then at most one is set to
		// ic_checkbox_t. The index used in the when below must match the position in
		// imageViewList. Example: BUILDING uses index 4, which is ivBuilding in this list order;
		// it is not the tick or listener order.
		checkedItem.onBackpressureLatest()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe {
				val item = it
				val imageViewList: List<AppCompatImageView?> = listOf<AppCompatImageView?>(
					view?.findViewById<AppCompatImageView>(R.id.ivCountryHouse1),
					view?.findViewById<AppCompatImageView>(R.id.ivCountryHouse2),
					view?.findViewById<AppCompatImageView?>(R.id.ivApartment),
					view?.findViewById<AppCompatImageView?>(R.id.ivOffice),
					view?.findViewById<AppCompatImageView?>(R.id.ivBuilding),
					view?.findViewById<AppCompatImageView?>(R.id.ivAutomobile),
					view?.findViewById<AppCompatImageView?>(R.id.ivYacht),
					view?.findViewById<AppCompatImageView?>(R.id.ivElevator),
					view?.findViewById<AppCompatImageView?>(R.id.ivTrailerurban),
					view?.findViewById<AppCompatImageView?>(R.id.ivTrailerrural),
					view?.findViewById<AppCompatImageView?>(R.id.ivUnderground),
					view?.findViewById<AppCompatImageView?>(R.id.ivOutdoor)
				)
				imageViewList.forEach { imageView ->
					imageView?.setImageResource(R.drawable.ic_checkbox_f)
				}
				// This local val shadows the fragment's view property and refers only to the start
				// button.
				val view: View? = view?.findViewById(R.id.start_measurements)

				when (item.value) {
					ComplexSessionEntity.PLACE.COUNTRY_HOUSE1 -> {
						imageViewList[0]?.setImageResource(R.drawable.ic_checkbox_t)
						view?.setAlpha(1.0f)
					}

					ComplexSessionEntity.PLACE.COUNTRY_HOUSE2 -> {
						imageViewList[1]?.setImageResource(R.drawable.ic_checkbox_t)
						view?.setAlpha(1.0f)
					}

					ComplexSessionEntity.PLACE.APARTMENT -> {
						imageViewList[2]?.setImageResource(R.drawable.ic_checkbox_t)
						view?.setAlpha(1.0f)
					}

					ComplexSessionEntity.PLACE.OFFICE -> {
						imageViewList[3]?.setImageResource(R.drawable.ic_checkbox_t)
						view?.setAlpha(1.0f)
					}

					ComplexSessionEntity.PLACE.BUILDING -> {
						imageViewList[4]?.setImageResource(R.drawable.ic_checkbox_t)
						view?.setAlpha(1.0f)
					}

					ComplexSessionEntity.PLACE.AUTOMOBILE -> {
						imageViewList[5]?.setImageResource(R.drawable.ic_checkbox_t)
						view?.setAlpha(1.0f)
					}

					ComplexSessionEntity.PLACE.YACHT -> {
						imageViewList[6]?.setImageResource(R.drawable.ic_checkbox_t)
						view?.setAlpha(1.0f)
					}

					ComplexSessionEntity.PLACE.ELEVATOR -> {
						imageViewList[7]?.setImageResource(R.drawable.ic_checkbox_t)
						view?.setAlpha(1.0f)
					}

					ComplexSessionEntity.PLACE.TRAILERURBAN -> {
						imageViewList[8]?.setImageResource(R.drawable.ic_checkbox_t)
						view?.setAlpha(1.0f)
					}

					ComplexSessionEntity.PLACE.TRAILERRURAL -> {
						imageViewList[9]?.setImageResource(R.drawable.ic_checkbox_t)
						view?.setAlpha(1.0f)
					}

					ComplexSessionEntity.PLACE.UNDERGROUND -> {
						imageViewList[10]?.setImageResource(R.drawable.ic_checkbox_t)
						view?.setAlpha(1.0f)
					}

					ComplexSessionEntity.PLACE.OUTDOOR -> {
						imageViewList[11]?.setImageResource(R.drawable.ic_checkbox_t)
						view?.setAlpha(1.0f)
					}

					// With nothing chosen the button is dimmed. The else branch, which covers
					// OTHER, leaves the alpha unchanged.
					null -> view?.setAlpha(0.3f)

					else -> {}
				}
				// Runs after the when, so the alpha it sets on the same start button replaces the
				// alpha chosen above.
				updateStartButtonState()
			}
			.addTo(resetCompositeDisposable)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Starts the role observer before reset() wires the form, and it collects only while the
		// view is STARTED.
		configureObserver()
		binding.header.tvHeaderTitle.text = "Комплексные замеры"
		// Throws ClassCastException if the host activity is not MainActivity.
		binding.header.btnBurger.setOnClickListener {
			(activity as MainActivity).showBurgerMenu(true)
		}
		binding.permissionsButton.setOnClickListener {
			showPermissionExplanationDialog()
		}
		binding.locationButton.setOnClickListener { openLocationSettings() }
		// reset() needs binding, so it must run here or later, never before onCreateView.
		reset()
		binding.editTextAddress.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
			override fun afterTextChanged(s: Editable?) {
				// The partner address is part of the enable rule, so every keystroke recomputes
				// the start button's enabled state.
				updateStartButtonState() // Вызываем метод при каждом изменении текста
			}
		})
	}

	override fun onStart() {
		super.onStart()
		// Permissions and location can change while the app is in the background, so state is
		// re-read on every start.
		updatePermissionsState()

		// Each emitted cells state renders its SIM status into the header.
		CellsState.store.bindFlowWhenStarted(lifecycleScope) {
			statusHeaderRenderer.bindItem(binding.iStatusHeader.root, it.simSimStatus)
		}

		// Регистрация BroadcastReceiver для отслеживания изменений геолокации
		val filter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
		// Registered in onStart and unregistered in onStop, so each registration is paired with
		// exactly one unregistration.
		requireContext().registerReceiver(locationChangeReceiver, filter)
	}

	// Флаг для отслеживания возврата из настроек
	private var cameFromSettings = false

	override fun onResume() {
		super.onResume()
		if (cameFromSettings) {
			// Обновляем состояние только если вернулись из настроек
			updatePermissionsState()
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Subscriptions are cleared before the binding is nulled, because the checkedItem observer
		// calls updateStartButtonState, which reads binding and would throw afterwards.
		resetCompositeDisposable.clear()
		_binding = null
	}

	override fun onStop() {
		super.onStop()
		// Отключение BroadcastReceiver, когда фрагмент уходит в фон
		requireContext().unregisterReceiver(locationChangeReceiver)
	}

	/**
	 * Tapping the status header opens the system data roaming settings.
	 */
	internal val statusHeaderRenderer = StatusHeaderRenderer().apply {
		clickListener = {
			val intent = Intent(Settings.ACTION_DATA_ROAMING_SETTINGS)
			startActivity(intent)
		}
	}


	/**
	 * launch uses the fragment's scope, but repeatOnLifecycle follows the view lifecycle. The
	 * block restarts on each view STARTED, is cancelled on STOPPED, and the coroutine ends when
	 * the view is destroyed.
	 */
	private fun configureObserver() {

		lifecycleScope.launch {
			viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
				ComplexStartRoleObserver(this@ComplexStartFragment)(this)
			}
		}
	}

	// Переменные для хранения выбора пользователя
	val selectedPurposes = mutableSetOf<String>()
	val selectedWallMaterials = mutableSetOf<String>()


	// Инициализация Spinner и Chips
	internal fun setupPartnerViews() {
		// Removing the old chips first stops repeated calls from adding duplicate chips.
		binding.chipGroupPurpose.removeAllViews()
		binding.chipGroupWalls.removeAllViews()

		// Настройка Spinner
		val floorAdapter = ArrayAdapter(
			requireContext(),
			android.R.layout.simple_spinner_item,
			FLOOR_OPTIONS
		)

		floorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
		binding.spinnerFloors.adapter = floorAdapter
		// A Spinner normally reports its initial position 0 after layout, so selectedFloor becomes
		// "1 эт." without any user action.
		binding.spinnerFloors.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
			override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
				selectedFloor = FLOOR_OPTIONS[position]
				updateStartButtonState()
			}
			override fun onNothingSelected(parent: AdapterView<*>?) {
				selectedFloor = null
				updateStartButtonState()
			}
		}

		// Настройка Chips для назначения помещения
		PURPOSE_OPTIONS.forEach { option ->
			val chip = Chip(requireContext()).apply {
				text = option
				isCheckable = true
				// Adds the label to the set when checked and removes it when unchecked, then
				// re-evaluates the start button.
				setOnCheckedChangeListener { _, isChecked ->
					if (isChecked) selectedPurposes.add(option) else selectedPurposes.remove(option)
					updateStartButtonState()
				}
			}
			binding.chipGroupPurpose.addView(chip)
		}

		// Настройка Chips для материалов стен
		WALL_MATERIALS.forEach { option ->
			val chip = Chip(requireContext()).apply {
				text = option
				isCheckable = true
				setOnCheckedChangeListener { _, isChecked ->
					if (isChecked) selectedWallMaterials.add(option) else selectedWallMaterials.remove(option)
					updateStartButtonState()
				}
			}
			binding.chipGroupWalls.addView(chip)
		}
	}

	// Проверяет не только выбор, но и заполненность адреса для партнера
	internal fun updateStartButtonState() {
		val isPartnerRole = burgerMenuViewModel.currentRole == Roles.PARTNER

		val isAnyPredefinedSelected = checkedItem.value?.value != null && !isPartnerRole

		// Условие для партнера: выбран этаж, хоть одна опция в каждом поле И не пустой адрес
		val isPartnerFormValid = isPartnerRole &&
				selectedFloor != null &&
				selectedPurposes.isNotEmpty() &&
				selectedWallMaterials.isNotEmpty() &&
				!binding.editTextAddress.text.toString().isBlank()

		binding.startMeasurements.isEnabled = isAnyPredefinedSelected || isPartnerFormValid

		// Меняем прозрачность для визуального отклика
		binding.startMeasurements.alpha = if (binding.startMeasurements.isEnabled) 1.0f else 0.3f
	}


	/**
	 * completed and opened live outside the repeated block, so they persist across every STOPPED
	 * to STARTED restart of the fragment. Once a run has finished, a later run cancels its own
	 * scope, and opened is handed to ComplexStartOpenHistory on each run.
	 */
	private fun openHistory() {
		lifecycleScope.launch {
			var completed = false
			val opened = Ref.BooleanRef()
			repeatOnLifecycle(Lifecycle.State.STARTED) {
				if (completed) {
					cancel()
				}
				ComplexStartOpenHistory(opened)()

				completed = true
			}
		}
	}

	/**
	 * Copies the page state with isPlusActive turned off and publishes it. The !! throws if the
	 * store holds no value.
	 */
	fun back() {
		ComplexPageState.store.value!!.copy(
			isPlusActive = false
		).also {
			ComplexPageState.store.onNext(it)
		}
	}

	// Проверка разрешений
	private fun arePermissionsGranted(): Boolean {
		// Returns true only if every entry in permissions is granted, including
		// FOREGROUND_SERVICE_LOCATION on API 34 and later.
		return permissions.all {
			ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
		}
	}

	// Проверка включения геолокации
	fun isLocationEnabled(): Boolean {
		val locationManager =
			requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
		val isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
		val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
		// Either provider is enough. Example: GPS off and network on returns true.
		return isGpsEnabled || isNetworkEnabled
	}

	private fun showPermissionExplanationDialog() {


		val notGrantedPermissions = permissions.filter {
			ContextCompat.checkSelfPermission(requireContext(), it) !=
					PackageManager.PERMISSION_GRANTED
		}

		// With nothing missing, the screen is refreshed and no empty dialog is shown.
		if (notGrantedPermissions.isEmpty()) {
			// Все разрешения уже получены
			updatePermissionsState()
			return
		}

		// The message is HTML, so it is passed through Html.fromHtml to render the bold headings
		// and line breaks.
		val message = buildPermissionMessage(notGrantedPermissions)

		AlertDialog.Builder(requireContext())
			.setTitle("Необходимы разрешения")
			.setMessage(
				Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
			)
			.setPositiveButton("Предоставить") { _, _ ->
				requestPermissions(notGrantedPermissions.toTypedArray())
			}
			.setNegativeButton("Пропустить") { _, _ ->
				// Пользователь выбрал продолжить без разрешений
			}
			.show()
	}

	/**
	 * Has two possible paragraphs, one for phone and one for location. Fine and coarse location
	 * share the location paragraph, so it is added once even when both are missing.
	 */
	private fun buildPermissionMessage(notGrantedPermissions: List<String>): String {
		val message = StringBuilder(
			"Для комплексных замеров приложению необходимо предоставить следующие разрешения:<br><br>"
		)

		if (notGrantedPermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
			message.append(
				"<b>Телефон</b> — это позволит видеть доступные сети (никаких звонков совершаться не будет)<br><br>"
			)
		}

		if (notGrantedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) || notGrantedPermissions.contains(
				Manifest.permission.ACCESS_COARSE_LOCATION
			)
		) {
			message.append(
				"<b>Местоположение</b> — это необходимо для проведения замеров, работы карты и также позволит приложению видеть доступные сети<br><br>"
			)
		}

		return message.toString()
	}

	/**
	 * If any missing permission can still show a rationale, the settings dialog opens instead of
	 * the system prompt. Otherwise only the missing permissions are requested through the
	 * launcher.
	 */
	private fun requestPermissions(notGrantedPermissions: Array<String>) {
		// Проверяем, нужно ли показать объяснение хотя бы для одного разрешения
		val shouldShowRationale = notGrantedPermissions.any {
			shouldShowRequestPermissionRationale(it)
		}

		if (shouldShowRationale) {
			// Показываем диалог со ссылкой в настройки
			showSettingsDialog()
		} else {
			// Иначе запрашиваем разрешения
			permissionLauncher.launch(notGrantedPermissions)
		}
	}

	// Диалог со ссылкой в настройки
	private fun showSettingsDialog() {
		AlertDialog.Builder(requireContext())
			.setTitle("Необходимы разрешения")
			.setMessage("Пожалуйста, перейдите в настройки приложения и включите необходимые разрешения вручную")
			.setPositiveButton("Открыть настройки") { _, _ ->
				openAppSettings()
			}
			.setNegativeButton("Отмена") { _, _ -> }
			.show()
	}

	// Открытие настроек приложения
	private fun openAppSettings() {
		// The flag is set before leaving so that onResume refreshes the containers when the user
		// returns.
		cameFromSettings = true // Устанавливаем флаг
		val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
			// A package URI pointing at this app's own details page in system settings.
			data = Uri.fromParts("package", requireContext().packageName, null)
		}
		startActivity(intent)
	}

	// Открытие настроек геолокации
	fun openLocationSettings() {
		// The catch covers devices where no activity handles the intent. It logs under the
		// enclosing method name and shows a short toast.
		try {
			// Пытаемся открыть настройки источников местоположения
			val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
			requireContext().startActivity(intent)
		} catch (e: Exception) {
			Log.e(
				object {}.javaClass.enclosingMethod?.name,
				"${e.message}}"
			)
			Toast.makeText(
				requireContext(),
				"Не удалось открыть настройки",
				Toast.LENGTH_SHORT
			).show()
		}
	}

	// Обновление состояния контейнеров и кнопки

	private fun updatePermissionsState() {
		if (!arePermissionsGranted()) {
			binding.mainContainer.visibility = View.GONE
			binding.permissionsContainer.visibility = View.VISIBLE
			binding.startMeasurements.isEnabled = false
			return
		}

		if (!isLocationEnabled()) {
			binding.startMeasurements.isEnabled = false
			binding.mainContainer.visibility = View.GONE
			binding.locationContainer.visibility = View.VISIBLE
			return
		}

		binding.startMeasurements.isEnabled = true
		binding.permissionsContainer.visibility = View.GONE
		binding.locationContainer.visibility = View.GONE
		binding.mainContainer.visibility = View.VISIBLE
	}

}
