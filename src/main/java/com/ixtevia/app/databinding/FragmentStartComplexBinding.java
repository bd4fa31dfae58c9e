/*
 * Gives typed access to every view in the fragment_start_complex layout, so callers read public
 * fields instead of repeating id lookups. A caller either inflates the layout through one of the
 * two inflate methods, both of which end in bind, or passes an already inflated root straight to
 * bind. bind looks up each required id under the root in a fixed order. The first lookup that
 * returns null ends the process with a NullPointerException naming that id. Only when every lookup
 * succeeds does bind call the private constructor, which stores each reference in a final field,
 * so an instance never holds a null view and never changes what it points to.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.ixtevia.app.R;

/**
 * Implements ViewBinding so that code written against that interface can reach the layout root
 * through getRoot. The constructor is private, so bind is the only way an instance comes into
 * being, and bind reaches it only after every null check has passed.
 */
public final class FragmentStartComplexBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the view it was given to
   * ConstraintLayout after all lookups succeed, so a root of another type fails there with
   * ClassCastException and no instance is built.
   */
  private final ConstraintLayout rootView;

  public final ChipGroup chipGroupPurpose;

  public final ChipGroup chipGroupWalls;

  public final AppCompatEditText editTextAddress;

  /**
   * Holds the binding returned by MainHeaderBinding.bind for the view found under R.id.header, not
   * that view itself.
   */
  public final MainHeaderBinding header;

  public final AppCompatButton historyMeasurements;

  /**
   * Like header, this stores the result of StatusHeaderBinding.bind for the view found under
   * R.id.i_statusHeader rather than the raw view.
   */
  public final StatusHeaderBinding iStatusHeader;

  /**
   * The image fields come in twelve pairs, each plain name followed by the same name ending in
   * Tick. bind fetches them in this same pair order.
   */
  public final AppCompatImageView ivApartment;

  public final AppCompatImageView ivApartmentTick;

  public final AppCompatImageView ivAutomobile;

  public final AppCompatImageView ivAutomobileTick;

  public final AppCompatImageView ivBuilding;

  public final AppCompatImageView ivBuildingTick;

  public final AppCompatImageView ivCountryHouse1;

  public final AppCompatImageView ivCountryHouse1Tick;

  public final AppCompatImageView ivCountryHouse2;

  public final AppCompatImageView ivCountryHouse2Tick;

  public final AppCompatImageView ivElevator;

  public final AppCompatImageView ivElevatorTick;

  public final AppCompatImageView ivOffice;

  public final AppCompatImageView ivOfficeTick;

  public final AppCompatImageView ivOutdoor;

  public final AppCompatImageView ivOutdoorTick;

  public final AppCompatImageView ivTrailerrural;

  public final AppCompatImageView ivTrailerruralTick;

  public final AppCompatImageView ivTrailerurban;

  public final AppCompatImageView ivTrailerurbanTick;

  public final AppCompatImageView ivUnderground;

  public final AppCompatImageView ivUndergroundTick;

  public final AppCompatImageView ivYacht;

  public final AppCompatImageView ivYachtTick;

  /**
   * The twelve LinearLayout fields reuse the suffixes of the image pairs above. bind looks each
   * one up from rootView directly, not inside a sibling, so it does not depend on which container
   * nests which image.
   */
  public final LinearLayout llApartment;

  public final LinearLayout llAutomobile;

  public final LinearLayout llBuilding;

  public final LinearLayout llCountryHouse1;

  public final LinearLayout llCountryHouse2;

  public final LinearLayout llElevator;

  public final LinearLayout llOffice;

  public final LinearLayout llOutdoor;

  public final LinearLayout llTrailerrural;

  public final LinearLayout llTrailerurban;

  public final LinearLayout llUnderground;

  public final LinearLayout llYacht;

  public final AppCompatButton locationButton;

  public final LinearLayout locationContainer;

  public final ScrollView mainContainer;

  public final LinearLayout partnerContainer;

  public final AppCompatButton permissionsButton;

  public final LinearLayout permissionsContainer;

  public final LinearLayout regularContainer;

  public final Spinner spinnerFloors;

  public final AppCompatButton startMeasurements;

  /**
   * The parameter order matches the field order. Many neighbouring parameters share a type, so the
   * positional call in bind must keep that order exactly. Swapping two AppCompatImageView
   * arguments would still compile but would bind the wrong views to the fields.
   */
  private FragmentStartComplexBinding(ConstraintLayout rootView, ChipGroup chipGroupPurpose,
      ChipGroup chipGroupWalls, AppCompatEditText editTextAddress, MainHeaderBinding header,
      AppCompatButton historyMeasurements, StatusHeaderBinding iStatusHeader,
      AppCompatImageView ivApartment, AppCompatImageView ivApartmentTick,
      AppCompatImageView ivAutomobile, AppCompatImageView ivAutomobileTick,
      AppCompatImageView ivBuilding, AppCompatImageView ivBuildingTick,
      AppCompatImageView ivCountryHouse1, AppCompatImageView ivCountryHouse1Tick,
      AppCompatImageView ivCountryHouse2, AppCompatImageView ivCountryHouse2Tick,
      AppCompatImageView ivElevator, AppCompatImageView ivElevatorTick,
      AppCompatImageView ivOffice, AppCompatImageView ivOfficeTick,
      AppCompatImageView ivOutdoor, AppCompatImageView ivOutdoorTick,
      AppCompatImageView ivTrailerrural, AppCompatImageView ivTrailerruralTick,
      AppCompatImageView ivTrailerurban, AppCompatImageView ivTrailerurbanTick,
      AppCompatImageView ivUnderground, AppCompatImageView ivUndergroundTick,
      AppCompatImageView ivYacht, AppCompatImageView ivYachtTick, LinearLayout llApartment,
      LinearLayout llAutomobile, LinearLayout llBuilding, LinearLayout llCountryHouse1,
      LinearLayout llCountryHouse2, LinearLayout llElevator, LinearLayout llOffice,
      LinearLayout llOutdoor, LinearLayout llTrailerrural, LinearLayout llTrailerurban,
      LinearLayout llUnderground, LinearLayout llYacht, AppCompatButton locationButton,
      LinearLayout locationContainer, ScrollView mainContainer, LinearLayout partnerContainer,
      AppCompatButton permissionsButton, LinearLayout permissionsContainer,
      LinearLayout regularContainer, Spinner spinnerFloors, AppCompatButton startMeasurements) {
    // These are plain assignments with no checks of their own. Every field is non-null only
    // because bind tests each value before it calls this constructor.
    this.rootView = rootView;
    this.chipGroupPurpose = chipGroupPurpose;
    this.chipGroupWalls = chipGroupWalls;
    this.editTextAddress = editTextAddress;
    this.header = header;
    this.historyMeasurements = historyMeasurements;
    this.iStatusHeader = iStatusHeader;
    this.ivApartment = ivApartment;
    this.ivApartmentTick = ivApartmentTick;
    this.ivAutomobile = ivAutomobile;
    this.ivAutomobileTick = ivAutomobileTick;
    this.ivBuilding = ivBuilding;
    this.ivBuildingTick = ivBuildingTick;
    this.ivCountryHouse1 = ivCountryHouse1;
    this.ivCountryHouse1Tick = ivCountryHouse1Tick;
    this.ivCountryHouse2 = ivCountryHouse2;
    this.ivCountryHouse2Tick = ivCountryHouse2Tick;
    this.ivElevator = ivElevator;
    this.ivElevatorTick = ivElevatorTick;
    this.ivOffice = ivOffice;
    this.ivOfficeTick = ivOfficeTick;
    this.ivOutdoor = ivOutdoor;
    this.ivOutdoorTick = ivOutdoorTick;
    this.ivTrailerrural = ivTrailerrural;
    this.ivTrailerruralTick = ivTrailerruralTick;
    this.ivTrailerurban = ivTrailerurban;
    this.ivTrailerurbanTick = ivTrailerurbanTick;
    this.ivUnderground = ivUnderground;
    this.ivUndergroundTick = ivUndergroundTick;
    this.ivYacht = ivYacht;
    this.ivYachtTick = ivYachtTick;
    this.llApartment = llApartment;
    this.llAutomobile = llAutomobile;
    this.llBuilding = llBuilding;
    this.llCountryHouse1 = llCountryHouse1;
    this.llCountryHouse2 = llCountryHouse2;
    this.llElevator = llElevator;
    this.llOffice = llOffice;
    this.llOutdoor = llOutdoor;
    this.llTrailerrural = llTrailerrural;
    this.llTrailerurban = llTrailerurban;
    this.llUnderground = llUnderground;
    this.llYacht = llYacht;
    this.locationButton = locationButton;
    this.locationContainer = locationContainer;
    this.mainContainer = mainContainer;
    this.partnerContainer = partnerContainer;
    this.permissionsButton = permissionsButton;
    this.permissionsContainer = permissionsContainer;
    this.regularContainer = regularContainer;
    this.spinnerFloors = spinnerFloors;
    this.startMeasurements = startMeasurements;
  }

  /**
   * Returns the same root view that was passed to bind, which is the freshly inflated view when
   * the binding came from inflate.
   */
  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching. The root therefore gets no layout params from
   * any parent, and the caller must add it to a container itself if needed.
   */
  public static FragmentStartComplexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, otherwise the addView call throws
   * NullPointerException. A null parent with false is accepted.
   */
  public static FragmentStartComplexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. LayoutInflater returns the parent, not the new
    // view, when asked to attach, and bind needs the new view. Passing parent anyway lets the
    // inflater build layout params for the root from that parent.
    View root = inflater.inflate(R.layout.fragment_start_complex, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflation gives the same tree as letting the inflater attach,
      // while keeping root in hand for bind.
      parent.addView(root);
    }
    // bind receives the inflated root whether or not it was attached, so the resulting binding is
    // the same in both cases.
    return bind(root);
  }

  /**
   * Fails on the first missing id with NullPointerException. It fails with ClassCastException if a
   * found view, or the root itself, has a type other than the one its field expects.
   */
  public static FragmentStartComplexBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // Each break jumps past the return to the shared throw below the block. The return is
    // therefore reached only when every lookup has found its view, and one error path serves all
    // the ids.
    missingId: {
      id = R.id.chipGroupPurpose;
      // findChildViewById is generic, so its result is cast to the declared local type on
      // assignment. An id that exists but belongs to a different view class throws
      // ClassCastException here instead of yielding null.
      ChipGroup chipGroupPurpose = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupPurpose == null) {
        break missingId;
      }

      id = R.id.chipGroupWalls;
      ChipGroup chipGroupWalls = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupWalls == null) {
        break missingId;
      }

      id = R.id.editTextAddress;
      AppCompatEditText editTextAddress = ViewBindings.findChildViewById(rootView, id);
      if (editTextAddress == null) {
        break missingId;
      }

      id = R.id.header;
      // Declared as a plain View because only the included layout's own binding class needs its
      // concrete type.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Runs right after the null check. A failure inside MainHeaderBinding.bind therefore
      // surfaces before any later id in this method is checked.
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

      id = R.id.history_measurements;
      AppCompatButton historyMeasurements = ViewBindings.findChildViewById(rootView, id);
      if (historyMeasurements == null) {
        break missingId;
      }

      id = R.id.i_statusHeader;
      View iStatusHeader = ViewBindings.findChildViewById(rootView, id);
      if (iStatusHeader == null) {
        break missingId;
      }
      // The raw view is dropped after this call. The constructor receives only the binding object
      // for this include.
      StatusHeaderBinding binding_iStatusHeader = StatusHeaderBinding.bind(iStatusHeader);

      // Image pairs are fetched plain name first, then Tick, in the field order. That order
      // decides which id is reported when several are missing. For example, if both ivOffice and
      // ivYacht are absent, the exception names ivOffice, because its break runs first.
      id = R.id.ivApartment;
      AppCompatImageView ivApartment = ViewBindings.findChildViewById(rootView, id);
      if (ivApartment == null) {
        break missingId;
      }

      id = R.id.ivApartmentTick;
      AppCompatImageView ivApartmentTick = ViewBindings.findChildViewById(rootView, id);
      if (ivApartmentTick == null) {
        break missingId;
      }

      id = R.id.ivAutomobile;
      AppCompatImageView ivAutomobile = ViewBindings.findChildViewById(rootView, id);
      if (ivAutomobile == null) {
        break missingId;
      }

      id = R.id.ivAutomobileTick;
      AppCompatImageView ivAutomobileTick = ViewBindings.findChildViewById(rootView, id);
      if (ivAutomobileTick == null) {
        break missingId;
      }

      id = R.id.ivBuilding;
      AppCompatImageView ivBuilding = ViewBindings.findChildViewById(rootView, id);
      if (ivBuilding == null) {
        break missingId;
      }

      id = R.id.ivBuildingTick;
      AppCompatImageView ivBuildingTick = ViewBindings.findChildViewById(rootView, id);
      if (ivBuildingTick == null) {
        break missingId;
      }

      id = R.id.ivCountryHouse1;
      AppCompatImageView ivCountryHouse1 = ViewBindings.findChildViewById(rootView, id);
      if (ivCountryHouse1 == null) {
        break missingId;
      }

      id = R.id.ivCountryHouse1Tick;
      AppCompatImageView ivCountryHouse1Tick = ViewBindings.findChildViewById(rootView, id);
      if (ivCountryHouse1Tick == null) {
        break missingId;
      }

      id = R.id.ivCountryHouse2;
      AppCompatImageView ivCountryHouse2 = ViewBindings.findChildViewById(rootView, id);
      if (ivCountryHouse2 == null) {
        break missingId;
      }

      id = R.id.ivCountryHouse2Tick;
      AppCompatImageView ivCountryHouse2Tick = ViewBindings.findChildViewById(rootView, id);
      if (ivCountryHouse2Tick == null) {
        break missingId;
      }

      id = R.id.ivElevator;
      AppCompatImageView ivElevator = ViewBindings.findChildViewById(rootView, id);
      if (ivElevator == null) {
        break missingId;
      }

      id = R.id.ivElevatorTick;
      AppCompatImageView ivElevatorTick = ViewBindings.findChildViewById(rootView, id);
      if (ivElevatorTick == null) {
        break missingId;
      }

      id = R.id.ivOffice;
      AppCompatImageView ivOffice = ViewBindings.findChildViewById(rootView, id);
      if (ivOffice == null) {
        break missingId;
      }

      id = R.id.ivOfficeTick;
      AppCompatImageView ivOfficeTick = ViewBindings.findChildViewById(rootView, id);
      if (ivOfficeTick == null) {
        break missingId;
      }

      id = R.id.ivOutdoor;
      AppCompatImageView ivOutdoor = ViewBindings.findChildViewById(rootView, id);
      if (ivOutdoor == null) {
        break missingId;
      }

      id = R.id.ivOutdoorTick;
      AppCompatImageView ivOutdoorTick = ViewBindings.findChildViewById(rootView, id);
      if (ivOutdoorTick == null) {
        break missingId;
      }

      id = R.id.ivTrailerrural;
      AppCompatImageView ivTrailerrural = ViewBindings.findChildViewById(rootView, id);
      if (ivTrailerrural == null) {
        break missingId;
      }

      id = R.id.ivTrailerruralTick;
      AppCompatImageView ivTrailerruralTick = ViewBindings.findChildViewById(rootView, id);
      if (ivTrailerruralTick == null) {
        break missingId;
      }

      id = R.id.ivTrailerurban;
      AppCompatImageView ivTrailerurban = ViewBindings.findChildViewById(rootView, id);
      if (ivTrailerurban == null) {
        break missingId;
      }

      id = R.id.ivTrailerurbanTick;
      AppCompatImageView ivTrailerurbanTick = ViewBindings.findChildViewById(rootView, id);
      if (ivTrailerurbanTick == null) {
        break missingId;
      }

      id = R.id.ivUnderground;
      AppCompatImageView ivUnderground = ViewBindings.findChildViewById(rootView, id);
      if (ivUnderground == null) {
        break missingId;
      }

      id = R.id.ivUndergroundTick;
      AppCompatImageView ivUndergroundTick = ViewBindings.findChildViewById(rootView, id);
      if (ivUndergroundTick == null) {
        break missingId;
      }

      id = R.id.ivYacht;
      AppCompatImageView ivYacht = ViewBindings.findChildViewById(rootView, id);
      if (ivYacht == null) {
        break missingId;
      }

      id = R.id.ivYachtTick;
      AppCompatImageView ivYachtTick = ViewBindings.findChildViewById(rootView, id);
      if (ivYachtTick == null) {
        break missingId;
      }

      // The LinearLayout lookups start only after all twenty-four image lookups have passed. A
      // missing container is reported only when every image was present.
      id = R.id.llApartment;
      LinearLayout llApartment = ViewBindings.findChildViewById(rootView, id);
      if (llApartment == null) {
        break missingId;
      }

      id = R.id.llAutomobile;
      LinearLayout llAutomobile = ViewBindings.findChildViewById(rootView, id);
      if (llAutomobile == null) {
        break missingId;
      }

      id = R.id.llBuilding;
      LinearLayout llBuilding = ViewBindings.findChildViewById(rootView, id);
      if (llBuilding == null) {
        break missingId;
      }

      id = R.id.llCountryHouse1;
      LinearLayout llCountryHouse1 = ViewBindings.findChildViewById(rootView, id);
      if (llCountryHouse1 == null) {
        break missingId;
      }

      id = R.id.llCountryHouse2;
      LinearLayout llCountryHouse2 = ViewBindings.findChildViewById(rootView, id);
      if (llCountryHouse2 == null) {
        break missingId;
      }

      id = R.id.llElevator;
      LinearLayout llElevator = ViewBindings.findChildViewById(rootView, id);
      if (llElevator == null) {
        break missingId;
      }

      id = R.id.llOffice;
      LinearLayout llOffice = ViewBindings.findChildViewById(rootView, id);
      if (llOffice == null) {
        break missingId;
      }

      id = R.id.llOutdoor;
      LinearLayout llOutdoor = ViewBindings.findChildViewById(rootView, id);
      if (llOutdoor == null) {
        break missingId;
      }

      id = R.id.llTrailerrural;
      LinearLayout llTrailerrural = ViewBindings.findChildViewById(rootView, id);
      if (llTrailerrural == null) {
        break missingId;
      }

      id = R.id.llTrailerurban;
      LinearLayout llTrailerurban = ViewBindings.findChildViewById(rootView, id);
      if (llTrailerurban == null) {
        break missingId;
      }

      id = R.id.llUnderground;
      LinearLayout llUnderground = ViewBindings.findChildViewById(rootView, id);
      if (llUnderground == null) {
        break missingId;
      }

      id = R.id.llYacht;
      LinearLayout llYacht = ViewBindings.findChildViewById(rootView, id);
      if (llYacht == null) {
        break missingId;
      }

      // The remaining lookups cover the buttons, containers and spinner, again in field order, so
      // the same first-missing rule applies to them.
      id = R.id.locationButton;
      AppCompatButton locationButton = ViewBindings.findChildViewById(rootView, id);
      if (locationButton == null) {
        break missingId;
      }

      id = R.id.locationContainer;
      LinearLayout locationContainer = ViewBindings.findChildViewById(rootView, id);
      if (locationContainer == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      ScrollView mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.partnerContainer;
      LinearLayout partnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (partnerContainer == null) {
        break missingId;
      }

      id = R.id.permissionsButton;
      AppCompatButton permissionsButton = ViewBindings.findChildViewById(rootView, id);
      if (permissionsButton == null) {
        break missingId;
      }

      id = R.id.permissionsContainer;
      LinearLayout permissionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (permissionsContainer == null) {
        break missingId;
      }

      id = R.id.regularContainer;
      LinearLayout regularContainer = ViewBindings.findChildViewById(rootView, id);
      if (regularContainer == null) {
        break missingId;
      }

      id = R.id.spinnerFloors;
      Spinner spinnerFloors = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFloors == null) {
        break missingId;
      }

      // The id uses an underscore while the field uses camel case. The error message is built from
      // the resource name, so a missing view here is reported as start_measurements, not
      // startMeasurements. The same holds for history_measurements and i_statusHeader.
      id = R.id.start_measurements;
      AppCompatButton startMeasurements = ViewBindings.findChildViewById(rootView, id);
      if (startMeasurements == null) {
        break missingId;
      }

      // The root is cast here, after all child lookups, so a root of the wrong type is detected
      // only when every child was found. The arguments follow the constructor's parameter order
      // position by position.
      return new FragmentStartComplexBinding((ConstraintLayout) rootView, chipGroupPurpose,
          chipGroupWalls, editTextAddress, binding_header, historyMeasurements,
          binding_iStatusHeader, ivApartment, ivApartmentTick, ivAutomobile, ivAutomobileTick,
          ivBuilding, ivBuildingTick, ivCountryHouse1, ivCountryHouse1Tick, ivCountryHouse2,
          ivCountryHouse2Tick, ivElevator, ivElevatorTick, ivOffice, ivOfficeTick, ivOutdoor,
          ivOutdoorTick, ivTrailerrural, ivTrailerruralTick, ivTrailerurban, ivTrailerurbanTick,
          ivUnderground, ivUndergroundTick, ivYacht, ivYachtTick, llApartment, llAutomobile,
          llBuilding, llCountryHouse1, llCountryHouse2, llElevator, llOffice, llOutdoor,
          llTrailerrural, llTrailerurban, llUnderground, llYacht, locationButton, locationContainer,
          mainContainer, partnerContainer, permissionsButton, permissionsContainer, regularContainer,
          spinnerFloors, startMeasurements);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    // getResourceName turns it into the package:type/entry form, such as
    // "com.ixtevia.app:id/ivYacht".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break out of the labeled block. For example, with spinnerFloors
    // absent the message is the fixed prefix followed by the resource name ending in
    // id/spinnerFloors.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
