/*
 * Groups tasks by day code into a map from the code as text, "0" to "8", to the list of tasks for
 * that day. All nine keys are always present, including those with empty lists, and tasks keep
 * their input order within a list.
 */
package thp.minharotinalite.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import thp.minharotinalite.models.domain.Task;

public class HMTarefas {

	public HMTarefas() {
		
	}
	
	public HashMap<String, List<Task>> getTarefas(List<Task> listaDeTarefas) {
		
		HashMap<String, List<Task>> hashMap = 
	    	new HashMap<>();

		List<Task> domingo = new ArrayList<>();
		List<Task> segunda = new ArrayList<>();
		List<Task> terca = new ArrayList<>();
		List<Task> quarta = new ArrayList<>();
		List<Task> quinta = new ArrayList<>();
		List<Task> sexta = new ArrayList<>();
		List<Task> sabado = new ArrayList<>();
		List<Task> viagem = new ArrayList<>();
		List<Task> imprevisto = new ArrayList<>();

		// A null list throws on size(), and a task whose day is outside 0 to 8 matches no case and
		// is left out.
		for (int i = 0; i < listaDeTarefas.size(); i++) {
			
			Task tarefa = listaDeTarefas.get(i);
			int diaSemana = tarefa.getDay();
			
			switch (diaSemana) {
			case DayOfTheWeek.DOMINGO :
				domingo.add(tarefa);
				break;
			case DayOfTheWeek.SEGUNDA :
				segunda.add(tarefa);
				break;
			case DayOfTheWeek.TERCA :
				terca.add(tarefa);
				break;
			case DayOfTheWeek.QUARTA :
				quarta.add(tarefa);
				break;
			case DayOfTheWeek.QUINTA :
				quinta.add(tarefa);
				break;
			case DayOfTheWeek.SEXTA :
				sexta.add(tarefa);
				break;
			case DayOfTheWeek.SABADO :
				sabado.add(tarefa);
				break;
			case DayOfTheWeek.VIAGEM :
				viagem.add(tarefa);
				break;
			case DayOfTheWeek.IMPREVISTO :
				imprevisto.add(tarefa);
				break;
			}
		}
		
		// Keys are string literals, not built from the constants. With input days 1, 8, 1 and 12,
		// key "1" holds two tasks and "8" holds one, the day-12 task is dropped and the other keys
		// map to empty lists.
		hashMap.put("0", domingo);
		hashMap.put("1", segunda);
		hashMap.put("2", terca);
		hashMap.put("3", quarta);
		hashMap.put("4", quinta);
		hashMap.put("5", sexta);
		hashMap.put("6", sabado);
		hashMap.put("7", viagem);
		hashMap.put("8", imprevisto);
		
		return hashMap;
	}
}
