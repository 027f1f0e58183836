/*
 * Holds one counter object for each of the six sections of a device record: announcements, class
 * schedule, contact, events, requirement videos and handbook. Each object is a Badge subclass that
 * carries a school count and an organization count. The class has only plain bean getters and
 * setters and no logic, so the counts pass through unchanged.
 */
package com.alderen.badges;

/**
 * The six badge groups of a device record, stored under the names of their getters.
 */
public class Badges {
    /**
     * Each group is null until its setter is called, since nothing here creates default counters.
     */
    private Announcement announcement;
    private ClassSchedule classSchedule;
    private ContactUs contactUs;
    private Events events;
    private RequirementVideos requirementVideos;
    private StudentHandbook studentHandbook;

    public Announcement getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(Announcement announcement) {
        this.announcement = announcement;
    }

    public ClassSchedule getClassSchedule() {
        return classSchedule;
    }

    public void setClassSchedule(ClassSchedule classSchedule) {
        this.classSchedule = classSchedule;
    }

    public ContactUs getContactUs() {
        return contactUs;
    }

    public void setContactUs(ContactUs contactUs) {
        this.contactUs = contactUs;
    }

    public Events getEvents() {
        return events;
    }

    public void setEvents(Events events) {
        this.events = events;
    }

    public RequirementVideos getRequirementVideos() {
        return requirementVideos;
    }

    public void setRequirementVideos(RequirementVideos requirementVideos) {
        this.requirementVideos = requirementVideos;
    }

    public StudentHandbook getStudentHandbook() {
        return studentHandbook;
    }

    public void setStudentHandbook(StudentHandbook studentHandbook) {
        this.studentHandbook = studentHandbook;
    }
}
