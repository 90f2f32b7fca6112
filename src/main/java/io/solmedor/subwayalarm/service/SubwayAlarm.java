/*
 * Extends AlarmService without adding or overriding anything, so all behavior is inherited.
 */
package io.solmedor.subwayalarm.service;

import alarm2.AlarmService;

public class SubwayAlarm extends AlarmService {
}
