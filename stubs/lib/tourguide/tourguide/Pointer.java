// Stand-in for the TourGuide library (tourguide.tourguide), which no registry serves: a pointer at the target
// (the app passes none).
package tourguide.tourguide;

public class Pointer {
}
