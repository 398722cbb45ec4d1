// Stand-in for the TourGuide library (tourguide.tourguide), which no registry serves: the dimmed layer over
// the screen.
package tourguide.tourguide;

public class Overlay {
    int backgroundColor = 0xAA000000;
}
